/*
 * Replaces level spread with a capped version: the level is scaled by `1 + (2·random −
 * 1)·mobLevelSpread`.
 */
package com.sytetix.mobs.curve.mixin;

import com.sytetix.leveling.Settings;
import com.sytetix.mobs.MobAbilities;
import com.sytetix.mobs.curve.PetConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MobAbilities.class, remap = false)
public abstract class SpreadLimitsMixin {
    @Inject(method = "spread", at = @At("HEAD"), cancellable = true, remap = false)
    private static void sytetix$worldSpread(int level, double random, CallbackInfoReturnable<Integer> cir) {
        int cap = PetConfig.distanceBypass() || PetConfig.structureBypass() ? PetConfig.worldMax() : PetConfig.normalMax();
        // Level 100, random 0.75 and spread 0.2 give 100 × 1.1 = 110, rounded, then clamped
        // between 1 and the cap.
        cir.setReturnValue((int) Math.max(1, Math.min(cap,
                Math.round(level * (1 + (random * 2 - 1) * Settings.INSTANCE.mobLevelSpread)))));
    }
}
