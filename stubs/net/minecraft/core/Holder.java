// Stand-in for Minecraft's Holder.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override public boolean equals(Object o) { return o instanceof Holder<?> h && h.value() == value; }
        @Override public int hashCode() { return System.identityHashCode(value); }
    }
}
