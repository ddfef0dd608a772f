package com.sytetix.leveling.mixin;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Marks a mob without head gear as sunlit for the next 160 game ticks whenever it would burn in sunlight. */
@Mixin(Mob.class)
public abstract class SunlightMixin {
    @Inject(method = "isSunBurnTick", at = @At("RETURN"))
    private void sytetix$recordSunlight(CallbackInfoReturnable<Boolean> cir) {
        Mob mob = (Mob) (Object) this;
        // Only a true result with an empty head slot stamps the mark; the stored value is a game
        // time 160 ticks ahead, so readers compare it against the current game time.
        if (cir.getReturnValue() && mob.getItemBySlot(EquipmentSlot.HEAD).isEmpty())
            mob.getPersistentData().putLong("sytetix_sunlight_until", mob.level().getGameTime() + 160L);
    }
}
