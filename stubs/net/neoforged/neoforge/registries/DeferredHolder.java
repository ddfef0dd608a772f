// Stand-in for NeoForge's DeferredHolder; equal to any holder of the same value.
package net.neoforged.neoforge.registries;

import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

/**
 * value() reads the built-in registry again on every call, where NeoForge binds the value once,
 * and hashCode follows the value's identity, not the key.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    final Supplier<? extends T> factory;

    DeferredHolder(ResourceKey<R> key, Supplier<? extends T> factory) { this.key = key; this.factory = factory; }
    public ResourceLocation getId() { return key.location(); }
    @SuppressWarnings("unchecked")
    @Override public T value() {
        Object value = BuiltInRegistries.byKey(ResourceKey.createRegistryKey(key.registry())).get(key.location());
        if (value == null) throw new NullPointerException("Registry object not present: " + key.location());
        return (T) value;
    }
    @Override public T get() { return value(); }
    @Override public boolean equals(Object o) { return o instanceof Holder<?> h && h.value() == value(); }
    @Override public int hashCode() { return System.identityHashCode(value()); }
}
