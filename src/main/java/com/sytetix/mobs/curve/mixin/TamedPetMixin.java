/*
 * Calls `PetProgression.update` right after `tame` returns, so the new pet gets its progression at
 * taming instead of waiting for the periodic tick update.
 */
package com.sytetix.mobs.curve.mixin;

import com.sytetix.mobs.curve.PetProgression;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TamableAnimal.class)
public abstract class TamedPetMixin {
    @Inject(method = "tame", at = @At("RETURN"))
    private void sytetix$ownerLevel(Player owner, CallbackInfo ci) {
        PetProgression.update((TamableAnimal) (Object) this);
    }
}
