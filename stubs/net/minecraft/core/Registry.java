// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.*;
import java.util.stream.*;
import net.minecraft.resources.*;
import net.minecraft.tags.*;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id);
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }
    public Stream<Holder.Reference<T>> holders() { return List.copyOf(byId.values()).stream(); }
    public ResourceLocation getKey(T value) { Holder.Reference<T> h = byValue.get(value); return h == null ? null : h.key().location(); }
    public T get(ResourceLocation id) { Holder.Reference<T> h = byId.get(id); return h == null ? null : h.value(); }
    public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(get(id)); }
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }
    /**
     * An unregistered value gives null here, whereas Minecraft wraps it as a direct holder.
     */
    public Holder<T> wrapAsHolder(T value) { return byValue.get(value); }
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        Set<ResourceLocation> ids = tag.values();
        return ids == null ? Optional.empty() : Optional.of(new HolderSet.Named<>(byId.values().stream().filter(h -> ids.contains(h.key().location())).<Holder<T>>map(h -> h).toList()));
    }
}
