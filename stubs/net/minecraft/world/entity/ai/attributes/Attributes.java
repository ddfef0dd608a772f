// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = get("max_health"), FOLLOW_RANGE = get("follow_range"), KNOCKBACK_RESISTANCE = get("knockback_resistance"),
            MOVEMENT_SPEED = get("movement_speed"), FLYING_SPEED = get("flying_speed"), ATTACK_DAMAGE = get("attack_damage"), ARMOR = get("armor");

    private static Holder<Attribute> get(String name) { return BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.withDefaultNamespace("generic." + name)).orElseThrow(); }
}
