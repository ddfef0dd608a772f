/*
 * Stateless arithmetic for mob levels, stat and speed bonuses, boss damage caps, defeat-point
 * shares and level-gap reward scaling; callers pass every setting in as an argument.
 */
package com.sytetix.leveling;

public final class LevelMath {
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int level(double distance, double blocksPerLevel, int maximumLevel) {
        // Level 1 plus one per whole blocksPerLevel travelled, capped at maximumLevel (taken as at
        // least 1): distance 250 at 100 per level gives 3; zero or negative inputs give 1.
        double steps = blocksPerLevel > 0 && distance > 0 ? Math.floor(distance / blocksPerLevel) : 0;
        return (int) clamp(1 + steps, 1, Math.max(1, maximumLevel));
    }

    public static double healthBonus(int level, int referenceLevel, double bonusAtReference) {
        // Uncapped and linear: level 1 gives 0, so reference 100 and bonus 4 give 8 at level 199.
        return (level - 1.0) / Math.max(1, referenceLevel - 1) * bonusAtReference;
    }

    public static double speedBonus(int level, int capLevel, double maximumBonus) {
        return clamp((level - 1.0) / Math.max(1, capLevel - 1), 0, 1) * maximumBonus;
    }

    public static double bossCap(int level, int minimumLevel, double capAtLevelOne, double minimumCap) {
        if (minimumLevel <= 1) return minimumCap;
        // Interpolates from capAtLevelOne at level 1 down to minimumCap at minimumLevel, then
        // holds: with 100, 20 and 200, level 100 gives about 60.2.
        double progress = clamp((level - 1.0) / (minimumLevel - 1.0), 0, 1);
        return capAtLevelOne + (minimumCap - capAtLevelOne) * progress;
    }

    public static double share(double totalDp, double damage, double totalDamage) {
        // The negated comparisons also send NaN inputs to 0.
        if (!(totalDamage > 0) || !(totalDp > 0) || !(damage > 0)) return 0;
        return Math.min(totalDp, totalDp * damage / totalDamage);
    }

    public static double rewardMultiplier(int mobLevel, int playerLevel, int maximumGap, double maximumAdjustment) {
        // A mob 10 levels above the player, with gap 20 and adjustment 0.5, gives 1.25; results
        // stay within 1 ± maximumAdjustment.
        return 1 + clamp((double) (mobLevel - playerLevel) / Math.max(1, maximumGap), -1, 1) * maximumAdjustment;
    }

    public static double required(int level, double perLevel) {
        return level * perLevel;
    }

    private LevelMath() {}
}
