/*
 * Raises the default `maximumMobLevel` to 1000 on the defaults passed into `SplitConfig.load`,
 * before `load` uses them.
 */
package com.sytetix.mobs.curve.mixin;

import com.sytetix.leveling.Settings;
import com.sytetix.leveling.SplitConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = SplitConfig.class, remap = false)
public abstract class MobDefaultsMixin {
    @ModifyVariable(method = "load", at = @At("HEAD"), argsOnly = true, ordinal = 0, remap = false)
    private static Settings sytetix$normalMobCap(Settings defaults) {
        defaults.maximumMobLevel = 1000;
        return defaults;
    }
}
