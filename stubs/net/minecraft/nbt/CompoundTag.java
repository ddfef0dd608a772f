// Stand-in for Minecraft's CompoundTag; toString and parse use JSON text.
package net.minecraft.nbt;

import com.google.gson.*;
import java.util.*;

public class CompoundTag {
    private static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().registerTypeAdapter(CompoundTag.class, (JsonSerializer<CompoundTag>) (t, type, c) -> c.serialize(t.tags)).create();
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public boolean contains(String key) { return tags.containsKey(key); }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public void remove(String key) { tags.remove(key); }
    public void put(String key, CompoundTag value) { tags.put(key, value); }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    private Number number(String key) { return tags.get(key) instanceof Number n ? n : 0; }
    public void putBoolean(String key, boolean value) { tags.put(key, (byte) (value ? 1 : 0)); }
    public boolean getBoolean(String key) { return number(key).byteValue() != 0; }
    public void putInt(String key, int value) { tags.put(key, value); }
    public int getInt(String key) { return number(key).intValue(); }
    public void putLong(String key, long value) { tags.put(key, value); }
    public long getLong(String key) { return number(key).longValue(); }
    public void putDouble(String key, double value) { tags.put(key, value); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public void putString(String key, String value) { tags.put(key, value); }
    public String getString(String key) { return tags.get(key) instanceof String s ? s : ""; }
    /**
     * Stored as the UUID's text, whereas Minecraft stores a UUID as an array of four ints.
     */
    public void putUUID(String key, UUID id) { tags.put(key, id.toString()); }
    public UUID getUUID(String key) { return UUID.fromString(getString(key)); }
    public boolean hasUUID(String key) {
        try { return getUUID(key) != null; } catch (IllegalArgumentException e) { return false; }
    }
    public CompoundTag copy() { return parse(toString()); }
    @Override public String toString() { return GSON.toJson(this); }
    public static CompoundTag parse(String json) {
        CompoundTag tag = new CompoundTag();
        JsonParser.parseString(json).getAsJsonObject().entrySet().forEach(e -> tag.tags.put(e.getKey(), e.getValue().isJsonObject() ? parse(e.getValue().toString())
                : e.getValue().getAsJsonPrimitive().isNumber() ? e.getValue().getAsNumber() : e.getValue().getAsString()));
        return tag;
    }
}
