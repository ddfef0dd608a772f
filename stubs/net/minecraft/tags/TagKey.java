// Stand-in for Minecraft's TagKey: members come from data/<ns>/tags/<registry>/<path>.json files on the classpath.
package net.minecraft.tags;

import com.google.gson.*;
import java.io.*;
import java.net.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<String, Optional<Set<ResourceLocation>>> CACHE = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return new TagKey<>(registry, location); }
    public boolean contains(ResourceLocation id) { Set<ResourceLocation> values = values(); return values != null && values.contains(id); }
    public Set<ResourceLocation> values() { return load(registry.location().getPath(), location); }

    private static synchronized Set<ResourceLocation> load(String dir, ResourceLocation tag) {
        String file = "data/" + tag.getNamespace() + "/tags/" + dir + "/" + tag.getPath() + ".json";
        if (CACHE.containsKey(file)) return CACHE.get(file).orElse(null);
        Set<ResourceLocation> out = new LinkedHashSet<>();
        boolean found = false;
        try {
            for (URL url : Collections.list(TagKey.class.getClassLoader().getResources(file))) {
                found = true;
                try (Reader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
                    // Entries must be plain ids: "#tag" references and {"id": …} objects, which
                    // Minecraft accepts, make this throw, and "replace" is ignored.
                    for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) out.add(ResourceLocation.parse(e.getAsString()));
                }
            }
        } catch (IOException e) { throw new UncheckedIOException(e); }
        CACHE.put(file, Optional.ofNullable(found ? out : null));
        return found ? out : null;
    }
}
