// Stand-in for Cataclysm's AnimationPet.
package com.github.L_Ender.cataclysm.entity.Pet;

import net.minecraft.nbt.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;

public class AnimationPet extends TamableAnimal {
    public AnimationPet(EntityType<? extends AnimationPet> type, Level level) { super(type, level); }
    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
    }
}
