/*
 * Replaces the single float constant 1 used in `checkCrystals` with the value from
 * `DragonCrystalHealing.amount`, passing the dragon and the original value; mixin application
 * fails unless exactly one match exists.
 */
package com.sytetix.mobs.curve.mixin;

import com.sytetix.mobs.curve.DragonCrystalHealing;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(EnderDragon.class)
public abstract class DragonCrystalHealingMixin {
    @ModifyConstant(method = "checkCrystals", constant = @Constant(floatValue = 1F), require = 1, allow = 1)
    private float sytetix$percentCrystalHealing(float original) {
        return DragonCrystalHealing.amount((EnderDragon) (Object) this, original);
    }
}
