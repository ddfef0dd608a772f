// Stand-in for NeoForge's DeferredRegister: register(bus) adds the entries to the built-in registry at once.
package net.neoforged.neoforge.registries;

import java.util.*;
import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.neoforged.bus.api.*;

/**
 * modBus is ignored, and entries added after register(bus) never reach the registry, whereas
 * NeoForge throws on such late registration.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final List<DeferredHolder<T, ? extends T>> entries = new ArrayList<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) { this.registryKey = registryKey; this.namespace = namespace; }
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) { return new DeferredRegister<>(key, namespace); }
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceKey.create(registryKey, ResourceLocation.fromNamespaceAndPath(namespace, name)), factory);
        entries.add(holder);
        return holder;
    }
    @SuppressWarnings("unchecked")
    public void register(IEventBus modBus) {
        for (DeferredHolder<T, ? extends T> holder : entries) ((Registry<T>) BuiltInRegistries.byKey(registryKey)).register(holder.getId(), holder.factory.get());
    }
}
