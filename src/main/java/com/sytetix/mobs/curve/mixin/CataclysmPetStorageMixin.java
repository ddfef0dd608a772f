/*
 * Keeps pet progression data with a pet whose class may be absent at runtime; `@Pseudo` lets the
 * mixin target a class that is not present. On save, the progression compound is copied from
 * persistent data into the entity's save tag, and on load it is copied back. Both run after the
 * target method's own saving or loading.
 */
package com.sytetix.mobs.curve.mixin;

import com.sytetix.mobs.curve.PetProgression;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo @Mixin(targets = "com.github.L_Ender.cataclysm.entity.Pet.AnimationPet", remap = false)
public abstract class CataclysmPetStorageMixin {
    @Inject(method = "addAdditionalSaveData", at = @At("RETURN"), remap = false)
    private void sytetix$saveProgression(CompoundTag tag, CallbackInfo ci) {
        LivingEntity pet = (LivingEntity) (Object) this;
        // Writes only when progression exists, so pets without it gain no empty entry.
        if (pet.getPersistentData().contains("sytetix_pet_progression"))
            tag.put("sytetix_pet_progression", PetProgression.data(pet).copy());
    }

    @Inject(method = "readAdditionalSaveData", at = @At("RETURN"), remap = false)
    private void sytetix$loadProgression(CompoundTag tag, CallbackInfo ci) {
        if (tag.contains("sytetix_pet_progression"))
            ((LivingEntity) (Object) this).getPersistentData().put("sytetix_pet_progression",
                    tag.getCompound("sytetix_pet_progression").copy());
    }
}
