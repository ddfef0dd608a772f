// Stand-in for Minecraft's RegistryAccess.
package net.minecraft.core;

import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

public class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess INSTANCE = new RegistryAccess();
    /**
     * Unknown keys give null here; Minecraft throws.
     */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) { return (Registry<E>) BuiltInRegistries.byKey(key); }
}
