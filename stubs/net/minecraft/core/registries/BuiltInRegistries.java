// Stand-in for Minecraft's BuiltInRegistries (also holds the structures).
package net.minecraft.core.registries;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.levelgen.structure.*;

public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> ALL = new HashMap<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE);
    public static final Registry<Attribute> ATTRIBUTE = add(Registries.ATTRIBUTE);
    public static final Registry<Item> ITEM = add(Registries.ITEM);
    /**
     * Minecraft keeps structures in a data-driven registry reached through RegistryAccess, not in
     * BuiltInRegistries.
     */
    public static final Registry<Structure> STRUCTURE = add(Registries.STRUCTURE);

    static {
        // Only these seven attributes are registered, each as name, default, minimum and maximum;
        // Minecraft registers many more.
        for (String s : "max_health 20 1 1e9,follow_range 32 0 2048,knockback_resistance 0 0 1,movement_speed 0.7 0 1024,flying_speed 0.4 0 1024,attack_damage 2 0 2048,armor 0 0 30".split(",")) {
            String[] p = s.split(" ");
            ATTRIBUTE.register(ResourceLocation.withDefaultNamespace("generic." + p[0]), new RangedAttribute("attribute.name.generic." + p[0], Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3])));
        }
        for (String s : "air iron_helmet sytetix_progressive_player:ascension_crystal sytetix_progressive_player:greater_ascension_crystal sytetix_progressive_player:grand_ascension_crystal sytetix_progressive_player:rebirth_crystal".split(" "))
            ITEM.register(ResourceLocation.parse(s), new Item());
        for (String s : "village_plains 80,pillager_outpost 32,fortress 128,stronghold 112,ancient_city 160,end_city 64".split(",")) {
            String[] p = s.split(" ");
            STRUCTURE.register(ResourceLocation.withDefaultNamespace(p[0]), new Structure(Integer.parseInt(p[1])));
        }
        try { Class.forName(EntityType.class.getName()); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    private static <T> Registry<T> add(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        ALL.put(key.location(), registry);
        return registry;
    }
    public static Registry<?> byKey(ResourceKey<?> key) { return ALL.get(key.location()); }
}
