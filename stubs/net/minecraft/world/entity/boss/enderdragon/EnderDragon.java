// Stand-in for Minecraft's EnderDragon.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.*;
import net.minecraft.world.level.*;

public class EnderDragon extends Mob implements Enemy {
    public EndCrystal nearestCrystal;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) { super(type, level); }
    @Override public void tick() {
        super.tick();
        if (isAlive()) checkCrystals();
    }
    /**
     * Searches every tick here; Minecraft searches on about one tick in ten, at random.
     */
    private void checkCrystals() {
        nearestCrystal = null;
        for (EndCrystal crystal : level().getEntitiesOfClass(EndCrystal.class, getBoundingBox().inflate(32), Entity::isAlive))
            if (nearestCrystal == null || crystal.distanceToSqr(this) < nearestCrystal.distanceToSqr(this)) nearestCrystal = crystal;
        if (nearestCrystal != null && tickCount % 10 == 0 && getHealth() < getMaxHealth()) setHealth(getHealth() + 1.0F);
    }
}
