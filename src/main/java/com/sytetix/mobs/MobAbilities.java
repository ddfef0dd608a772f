/*
 * Scales knockback resistance, level spread and a teleport chance with a mob's level, and makes
 * eligible mobs that take damage from a living attacker sometimes jump to a safe random spot
 * around that attacker. The damage handler checks side, damage, eligibility, damage type, attacker
 * and a per-mob cooldown. It then counts hits in the mob's persistent data and rolls the
 * level-scaled chance, skipping the roll once the count reaches the guaranteed threshold. teleport
 * tries up to 24 random points around the attacker, each at seven heights, and moves the mob to
 * the first spot that passes every floor, block and box check. Only a successful move resets the
 * hit count and starts the cooldown.
 */
package com.sytetix.mobs;

import com.sytetix.leveling.ExtraCombat;
import com.sytetix.leveling.LevelMath;
import com.sytetix.leveling.Settings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "sytetix_progressive_mobs")
public final class MobAbilities {
    /**
     * Linear ramp from knockbackStartLevel to knockbackImmuneLevel, clamped to 0..1 and then
     * scaled; for example, with start 10, immune 50 and level 30, progress is 20 / 40 = 0.5,
     * giving half of maximumKnockbackResistance.
     */
    public static double knockback(int level) {
        Settings settings = Settings.INSTANCE;
        double progress = LevelMath.clamp(
                (double) (level - settings.knockbackStartLevel) / (settings.knockbackImmuneLevel - settings.knockbackStartLevel),
                0.0D,
                1.0D);
        return progress * settings.maximumKnockbackResistance;
    }

    /**
     * Maps a roll in 0..1 to a multiplier of 1 - spread up to 1 + spread; with base 20 and spread
     * 0.25, roll 0 gives 15, roll 0.5 gives 20 and roll 1 gives 25, rounded and clamped to
     * 1..maximumMobLevel.
     */
    public static int spread(int baseLevel, double roll) {
        Settings settings = Settings.INSTANCE;
        double multiplier = 1.0D + ((roll * 2.0D) - 1.0D) * settings.mobLevelSpread;
        return (int) LevelMath.clamp(Math.round(baseLevel * multiplier), 1.0D, settings.maximumMobLevel);
    }

    /**
     * Zero at level 1, rising linearly to teleportMaximumChance at teleportReferenceLevel and
     * staying there; with reference 51, level 26 gives 25 / 50 = half the maximum.
     */
    public static double teleportChance(int level) {
        Settings settings = Settings.INSTANCE;
        double progress = LevelMath.clamp((double) (level - 1) / (settings.teleportReferenceLevel - 1), 0.0D, 1.0D);
        return progress * settings.teleportMaximumChance;
    }

    public static boolean canTeleport(LivingEntity entity) {
        return Settings.INSTANCE.teleportEnabled
                && Gameplay.eligible(entity)
                && !Gameplay.boss(entity)
                && !Settings.INSTANCE.teleportExcludedEntities.contains(Gameplay.entityId(entity))
                && entity.isAlive();
    }

    /**
     * Runs at lowest priority on the post-damage event, after other listeners have finished, and
     * only for real damage from a different, living attacker in the same server level. Damage of
     * the HP_DAMAGE type never triggers it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hit(LivingDamageEvent.Post event) {
        LivingEntity hurt = event.getEntity();
        if (!(hurt.level() instanceof ServerLevel level)
                || event.getNewDamage() <= 0.0F
                || !canTeleport(hurt)
                || event.getSource().is(ExtraCombat.HP_DAMAGE)
                || !(event.getSource().getEntity() instanceof LivingEntity attacker)
                || !attacker.isAlive()
                || attacker.level() != level
                || attacker == hurt) {
            return;
        }
        CompoundTag data = hurt.getPersistentData();
        long gameTime = level.getGameTime();
        // The ready tick reads as 0 when absent, so a mob that has never teleported is always past
        // its cooldown.
        if (gameTime < data.getLong("sytetix_teleport_ready")) {
            return;
        }

        double chance = teleportChance(Gameplay.mobLevel(hurt));
        if (chance <= 0.0D) {
            return;
        }

        // The hit is counted before the roll, and the count persists across failed rolls and
        // failed searches. With teleportGuaranteedHits at 5, the fifth counted hit teleports
        // regardless of the roll, provided a spot is found.
        int hits = data.getInt("sytetix_escape_hits") + 1;
        data.putInt("sytetix_escape_hits", hits);
        if ((hits < Settings.INSTANCE.teleportGuaranteedHits) && (hurt.getRandom().nextDouble() >= chance)) {
            return;
        }
        if (teleport(hurt, attacker)) {
            data.putInt("sytetix_escape_hits", 0);
            // Cooldown is stored as an absolute game tick at 20 ticks per second.
            data.putLong("sytetix_teleport_ready",
                    gameTime + 20L * Settings.INSTANCE.teleportCooldownSeconds);
        }
    }

    /**
     * Refuses riders and ridden mobs and any cross-level pair. Returns true only after the mob has
     * actually moved.
     */
    public static boolean teleport(LivingEntity hurt, LivingEntity attacker) {
        if (!(hurt.level() instanceof ServerLevel level)
                || attacker.level() != level
                || hurt.isPassenger()
                || hurt.isVehicle()) {
            return false;
        }

        Settings settings = Settings.INSTANCE;
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = hurt.getRandom().nextDouble() * Math.PI * 2.0D;
            // Distance is uniform between the minimum and maximum, measured horizontally from the
            // attacker rather than from the mob.
            double distance = settings.teleportMinimumDistance
                    + hurt.getRandom().nextDouble()
                    * (settings.teleportMaximumDistance - settings.teleportMinimumDistance);
            double targetX = attacker.getX() + Math.cos(angle) * distance;
            double targetZ = attacker.getZ() + Math.sin(angle) * distance;
            // Heights are scanned from three blocks above the attacker's floored Y down to three
            // below, so the highest valid spot in a column wins.
            for (int yOffset = 3; yOffset >= -3; yOffset--) {
                double targetY = Math.floor(attacker.getY()) + yOffset;
                BlockPos position = BlockPos.containing(targetX, targetY, targetZ);
                // Skips unloaded chunks, positions outside the world border, and heights where the
                // mob's box would leave the build range.
                if (!level.hasChunkAt(position)
                        || !level.getWorldBorder().isWithinBounds(position)
                        || targetY < level.getMinBuildHeight()
                        || targetY + hurt.getBbHeight() >= level.getMaxBuildHeight()) {
                    continue;
                }
                BlockState below = level.getBlockState(position.below());
                BlockState lower = level.getBlockState(position);
                // Rejects hazardous blocks at the feet, a floor whose top face is not sturdy or
                // that is cactus, fire or magma, and any fluid in either block.
                if (lower.is(BlockTags.FIRE)
                        || lower.is(Blocks.WITHER_ROSE)
                        || lower.is(Blocks.SWEET_BERRY_BUSH)
                        || below.is(Blocks.CACTUS)
                        || !below.isFaceSturdy(level, position.below(), Direction.UP)
                        || below.is(BlockTags.FIRE)
                        || below.is(Blocks.MAGMA_BLOCK)
                        || !level.getFluidState(position).isEmpty()
                        || !level.getFluidState(position.below()).isEmpty()) {
                    continue;
                }
                // Shifts the current box by the offset, so the check uses the mob's real size at
                // the target.
                AABB destination = hurt.getBoundingBox().move(
                        targetX - hurt.getX(),
                        targetY - hurt.getY(),
                        targetZ - hurt.getZ());
                // The box must be free of block collisions and liquid and must not overlap any
                // other living entity.
                if (!level.noCollision(hurt, destination)
                        || level.containsAnyLiquid(destination)
                        || !level.getEntities(hurt, destination, Entity::isAlive).isEmpty()) {
                    continue;
                }

                double previousX = hurt.getX();
                double previousY = hurt.getY();
                double previousZ = hurt.getZ();
                hurt.teleportTo(targetX, targetY, targetZ);
                // Clears accumulated fall distance so a mob that was falling does not take that
                // damage on landing at the new spot.
                hurt.fallDistance = 0.0F;
                // Portal particles go one block up at both the old and new positions, then the
                // sound plays at the destination.
                level.sendParticles(ParticleTypes.PORTAL, previousX, previousY + 1.0D, previousZ,
                        20, 0.3D, 0.5D, 0.3D, 0.05D);
                level.sendParticles(ParticleTypes.PORTAL, targetX, targetY + 1.0D, targetZ,
                        20, 0.3D, 0.5D, 0.3D, 0.05D);
                level.playSound(null, targetX, targetY, targetZ, SoundEvents.ENDERMAN_TELEPORT,
                        SoundSource.HOSTILE, 0.6F, 1.0F);
                return true;
            }
        }
        return false;
    }
}
