/*
 * Computes defeat-point rewards for mobs and sets up mobs that came from spawners.
 * initializeSpawner runs once per mob: it records the location DP multiplier, marks the mob as
 * initialized, sets a clamped level and scales it. updateReward bases DP on maximum health with
 * the mod-scaling and boss modifiers removed, then applies the level curve, the boss multiplier
 * and location and spawner factors. The DP base is overwritten only while it still equals the last
 * automatic value.
 */
package com.sytetix.mobs.curve;

import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.leveling.Settings;
import com.sytetix.mobs.Gameplay;
import com.sytetix.mobs.LocationScaling;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Mob reward recalculation for dynamic level, boss bonus, and spawner rank. */
public final class MobRewards {
    public static final String SPAWNER = "sytetix_spawner_progression";
    private static final ResourceLocation SCALING = ResourceLocation.fromNamespaceAndPath(
            "fennixleveling", "mob_scaling");
    /**
     * Returns true only the first time, for an eligible mob with spawner data. The level is
     * clamped into [1, min(maximumMobLevel, PetConfig.normalMax())], so a spawner level of 0 or
     * one that is missing becomes 1.
     */
    public static boolean initializeSpawner(LivingEntity mob) {
        if (Gameplay.eligible(mob) && mob.getPersistentData().contains(SPAWNER)) {
            var state = mob.getPersistentData().getCompound("sytetix_mob");
            if (state.getBoolean("initialized")) return false;
            var spawner = mob.getPersistentData().getCompound(SPAWNER);
            int level = Math.max(1, Math.min(Math.min(Settings.INSTANCE.maximumMobLevel, PetConfig.normalMax()),
                    spawner.getInt("level")));
            state.putDouble("location_dp_multiplier", LocationScaling.resolve(mob).dpMultiplier());
            state.putBoolean("initialized", true);
            // getCompound gives a detached empty compound when the key is absent, so the state is
            // put back to make it persist.
            mob.getPersistentData().put("sytetix_mob", state);
            mob.getAttribute(SytetixLeveling.MOB_LEVEL).setBaseValue(level);
            Gameplay.scale(mob, true);
            return true;
        }
        return false;
    }
    public static void updateReward(LivingEntity mob) {
        if (!Gameplay.eligible(mob)) return;
        AttributeInstance dp = mob.getAttribute(SytetixLeveling.DP);
        if (dp == null) return;
        var state = mob.getPersistentData().getCompound("sytetix_mob");
        // Treats DP as automatic while its base still matches the last computed value; any other
        // base is kept as a manual override.
        boolean automatic = Double.compare(dp.getBaseValue(), state.getDouble("dp_auto")) == 0;
        AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
        if (health == null) return;
        // Works on a copy so the mob's real maximum health keeps its modifiers.
        AttributeInstance original = new AttributeInstance(Attributes.MAX_HEALTH, ignored -> {});
        original.replaceFrom(health);
        original.removeModifier(SCALING);
        original.removeModifier(BossScaling.HEALTH_MODIFIER);
        double location = state.contains("location_dp_multiplier")
                ? Math.max(0, state.getDouble("location_dp_multiplier")) : 1;
        if (mob.getPersistentData().contains(SPAWNER)) {
            var spawner = mob.getPersistentData().getCompound(SPAWNER);
            // Spawner mobs without an explicit reward_multiplier get 0.80.
            location *= spawner.contains("reward_multiplier")
                    ? Math.max(0, spawner.getDouble("reward_multiplier")) : 0.80;
        }
        // Example: 20 unscaled health at level 1 gives 20 / 20 × MobCurve.zombie(1) = 20 DP,
        // before the boss and location factors.
        double value = original.getValue() / 20.0 * MobCurve.zombie(Gameplay.mobLevel(mob))
                * (Gameplay.boss(mob) ? Settings.INSTANCE.bossDpMultiplier : 1) * location;
        if (automatic) dp.setBaseValue(value);
        // Recorded even when DP was manually overridden, so that a later call can compare the base
        // against it.
        state.putDouble("dp_auto", value);
    }
    private MobRewards() {}
}
