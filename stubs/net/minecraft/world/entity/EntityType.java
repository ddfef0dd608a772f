// Stand-in for Minecraft's EntityType.
package net.minecraft.world.entity;

import com.github.L_Ender.cataclysm.entity.Pet.AnimationPet;
import io.redspace.ironsspellbooks.entity.mobs.*;
import java.util.*;
import java.util.function.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.tags.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.boss.enderdragon.*;
import net.minecraft.world.entity.monster.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;

/**
 * Registers a fixed set of types with size, experience, a daylight-burn flag and base attributes;
 * Minecraft's EntityType carries none of these but the size.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("minecraft:player", null, 0.6F, 1.8F, 0, false, "attack_damage=1 movement_speed=0.1");
    public static final EntityType<Monster> ZOMBIE = register("minecraft:zombie", Monster::new, 0.6F, 1.95F, 5, true, "attack_damage=3 movement_speed=0.23 armor=2 follow_range=35");
    public static final EntityType<Monster> SKELETON = register("minecraft:skeleton", Monster::new, 0.6F, 1.99F, 5, true, "attack_damage=2 movement_speed=0.25 follow_range=16");
    public static final EntityType<Mob> COW = register("minecraft:cow", Mob::new, 0.9F, 1.4F, 1, false, "max_health=10 movement_speed=0.2 follow_range=16");
    public static final EntityType<TamableAnimal> WOLF = register("minecraft:wolf", TamableAnimal::new, 0.6F, 0.85F, 1, false, "max_health=8 attack_damage=4 movement_speed=0.3 follow_range=16");
    public static final EntityType<TamableAnimal> PARROT = register("minecraft:parrot", TamableAnimal::new, 0.5F, 0.9F, 1, false, "max_health=6 flying_speed=0.4 movement_speed=0.2 follow_range=16");
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("minecraft:ender_dragon", EnderDragon::new, 16F, 8F, 500, false, "max_health=200 follow_range=16");
    public static final EntityType<EndCrystal> END_CRYSTAL = register("minecraft:end_crystal", EndCrystal::new, 2F, 2F, 0, false, null);
    public static final EntityType<Monster> WITHER = register("minecraft:wither", Monster::new, 0.9F, 3.5F, 50, false, "max_health=300 movement_speed=0.6 flying_speed=0.6 follow_range=40 armor=4 attack_damage=2");
    public static final EntityType<AnimationPet> MODERN_REMNANT = register("cataclysm:modern_remnant", AnimationPet::new, 2.5F, 2.5F, 10, false, "max_health=150 attack_damage=10 movement_speed=0.3 armor=10 follow_range=32");
    public static final EntityType<SummonedZombie> SUMMONED_ZOMBIE = register("irons_spellbooks:summoned_zombie", SummonedZombie::new, 0.6F, 1.95F, 0, false, "attack_damage=3 movement_speed=0.23 armor=2 follow_range=35");

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width, height;
    private final int experience;
    private final boolean burnsInDaylight;
    private final Map<Attribute, Double> attributes;
    private final Component description;

    private EntityType(String id, BiFunction<EntityType<T>, Level, T> factory, float width, float height, int experience, boolean burns, String attributes) {
        this.factory = factory; this.width = width; this.height = height; this.experience = experience; burnsInDaylight = burns;
        description = Component.name(ResourceLocation.parse(id));
        this.attributes = attributes == null ? null : new LinkedHashMap<>();
        // Four shared names with no value come first and get the attribute default; a later pair
        // with the same name overwrites it in place, so "movement_speed=0.23" gives 0.23 while
        // keeping the third slot.
        if (attributes != null) for (String entry : ("max_health knockback_resistance movement_speed armor " + attributes).split(" ")) {
            String[] kv = entry.split("=");
            Attribute attribute = BuiltInRegistries.ATTRIBUTE.get(ResourceLocation.withDefaultNamespace("generic." + kv[0]));
            this.attributes.put(attribute, kv.length > 1 ? Double.parseDouble(kv[1]) : attribute.getDefaultValue());
        }
    }
    private static <T extends Entity> EntityType<T> register(String id, BiFunction<EntityType<T>, Level, T> factory, float width, float height, int experience, boolean burns, String attributes) {
        EntityType<T> type = new EntityType<>(id, factory, width, height, experience, burns, attributes);
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(id), type);
        return type;
    }

    public static Optional<EntityType<?>> byString(String id) { ResourceLocation rl = ResourceLocation.tryParse(id); return rl == null ? Optional.empty() : BuiltInRegistries.ENTITY_TYPE.getOptional(rl); }
    public T create(Level level) { return factory == null ? null : factory.apply(this, level); }
    public boolean is(TagKey<EntityType<?>> tag) { return tag.contains(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }
    public Component getDescription() { return description; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public int getExperience() { return experience; }
    public boolean burnsInDaylight() { return burnsInDaylight; }
    public Map<Attribute, Double> attributes() { return attributes; }
}
