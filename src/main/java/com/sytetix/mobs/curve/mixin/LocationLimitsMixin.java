/*
 * Overrides the level caps used inside `LocationScaling`: when a bypass flag is set, the cap is
 * raised to `worldMax`; otherwise it is lowered to at most `normalMax`.
 */
package com.sytetix.mobs.curve.mixin;

import com.sytetix.leveling.Settings;
import com.sytetix.mobs.LocationScaling;
import com.sytetix.mobs.curve.PetConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = LocationScaling.class, remap = false)
public abstract class LocationLimitsMixin {
    /**
     * Index 2 is the int cap argument of `LevelMath.level`; only the distance bypass applies here.
     */
    @ModifyArg(method = "resolve", at = @At(value = "INVOKE", target = "Lcom/sytetix/leveling/LevelMath;level(DDI)I"), index = 2, remap = false)
    private static int sytetix$distanceCap(int previous) {
        return PetConfig.distanceBypass() ? PetConfig.worldMax()
                : Math.min(previous, PetConfig.normalMax());
    }

    /**
     * Ordinal 1 picks the second int parameter, `cap`. Structure rules consult the structure
     * bypass and every other rule the distance bypass, so the two bypasses act independently.
     */
    @ModifyVariable(method = "transform", at = @At("HEAD"), argsOnly = true, ordinal = 1, remap = false)
    private static int sytetix$ruleCap(int previous, int level, Settings.DimensionRule rule, int cap) {
        boolean bypass = rule instanceof Settings.StructureRule ? PetConfig.structureBypass() : PetConfig.distanceBypass();
        return bypass ? PetConfig.worldMax() : Math.min(previous, PetConfig.normalMax());
    }
}
