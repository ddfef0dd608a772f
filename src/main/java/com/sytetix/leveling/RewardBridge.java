/*
 * Holds two replaceable hooks and turns defeat points into player levels. By default setMob
 * returns false and refreshMobs does nothing. award adds points to the DP attribute's base value
 * and spends them one level at a time against level × dpRequiredPerCurrentLevel. It then stores
 * the new MOB_LEVEL base value and adds the levels gained to a running count in the player's
 * persistent data.
 */
package com.sytetix.leveling;

import java.util.function.BiPredicate;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

/** Hooks the mob mod fills in, and the player side of defeat points. */
public final class RewardBridge {
    public static final String EARNED_LEVELS = "sytetix_pet_owner_dp_levels";
    public static BiPredicate<LivingEntity, Integer> setMob = (mob, level) -> false;
    public static Consumer<MinecraftServer> refreshMobs = server -> {};

    public static int playerLevel(ServerPlayer player) {
        return (int) Math.max(1, player.getAttributeValue(SytetixLeveling.MOB_LEVEL));
    }

    public static void award(ServerPlayer player, double dp) {
        // NaN, infinite, zero and negative awards change nothing.
        if (!Double.isFinite(dp) || dp <= 0) return;
        AttributeInstance points = player.getAttribute(SytetixLeveling.DP);
        AttributeInstance level = player.getAttribute(SytetixLeveling.MOB_LEVEL);
        if (points == null || level == null) return;
        Settings settings = Settings.INSTANCE;
        // Base values are used so attribute modifiers neither raise the starting level nor get
        // stored back.
        int start = (int) Math.max(1, level.getBaseValue());
        int current = start;
        double total = points.getBaseValue() + dp;
        // With perLevel 10, a level-3 player holding 5 points who is awarded 40 has 45 ≥ 30. That
        // leaves 15 at level 4, and 15 < 40 stops the loop.
        while (total >= LevelMath.required(current, settings.dpRequiredPerCurrentLevel)) {
            total -= LevelMath.required(current, settings.dpRequiredPerCurrentLevel);
            current++;
        }
        points.setBaseValue(total);
        // Without a level-up only the leftover points are stored and the persistent counter is
        // untouched.
        if (current == start) return;
        level.setBaseValue(current);
        CompoundTag data = player.getPersistentData();
        data.putLong(EARNED_LEVELS, data.getLong(EARNED_LEVELS) + current - start);
    }

    private RewardBridge() {}
}
