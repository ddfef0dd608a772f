// Stand-in for Minecraft's DamageTypes.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic"), GENERIC_KILL = key("generic_kill"), ON_FIRE = key("on_fire"), PLAYER_ATTACK = key("player_attack"), MOB_ATTACK = key("mob_attack");
    private static ResourceKey<DamageType> key(String name) { return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name)); }
}
