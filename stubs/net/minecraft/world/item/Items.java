// Stand-in for Minecraft's Items.
package net.minecraft.world.item;

import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

public final class Items {
    public static final Item AIR = get("air"), IRON_HELMET = get("iron_helmet");
    private static Item get(String name) { return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(name)); }
}
