/*
 * Holds the config for End Crystal healing on the Ender Dragon and computes a heal amount from the
 * dragon's maximum health. When the feature is disabled, the vanilla amount is passed through, and
 * built-in defaults apply until the spec is loaded.
 */
package com.sytetix.mobs.curve;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Percentage-only replacement for Ender Dragon End Crystal healing. */
public final class DragonCrystalHealing {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.DoubleValue PERCENT_PER_SECOND;
    static {
        var builder = new ModConfigSpec.Builder();
        ENABLED = builder.comment("Replace the Ender Dragon's normal End Crystal healing with maximum-health percentage healing.")
                .define("enabled", true);
        PERCENT_PER_SECOND = builder.comment("Percent of current maximum HP restored per second while linked to a live End Crystal. "
                        + "0.5 means 0.5%, not 50%. Zero disables crystal healing. "
                        + "Vanilla crystal selection and timing are preserved.")
                .defineInRange("maximumHealthPercentPerSecond", 0.5, 0, 100);
        SPEC = builder.build();
    }

    /**
     * Example: 200 maximum health at 0.5 percent gives 200 × 0.5 / 100 / 2 = 0.5 per call. A
     * setting of 0 returns 0, and vanillaAmount is used only when the feature is disabled.
     */
    public static float amount(EnderDragon dragon, float vanillaAmount) {
        if (SPEC.isLoaded() && !ENABLED.get()) return vanillaAmount;
        double percent = SPEC.isLoaded() ? PERCENT_PER_SECOND.get() : 0.5;
        return (float) (dragon.getMaxHealth() * percent / 100.0 / 2.0);
    }

    private DragonCrystalHealing() {}
}
