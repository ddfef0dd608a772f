// Stand-in for Minecraft's EndCrystal.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;

public class EndCrystal extends Entity {
    public EndCrystal(EntityType<? extends EndCrystal> type, Level level) { super(type, level); }
    @Override public boolean isPickable() { return true; }
    /**
     * Any hit just removes it; Minecraft's crystal explodes too.
     */
    @Override public boolean hurt(DamageSource source, float amount) { remove(); return true; }
}
