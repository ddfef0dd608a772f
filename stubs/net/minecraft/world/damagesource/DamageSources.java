// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.resources.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;

public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> type, Entity attacker) { return new DamageSource(type, attacker, attacker); }
    public DamageSource generic() { return source(DamageTypes.GENERIC, null); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL, null); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE, null); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
}
