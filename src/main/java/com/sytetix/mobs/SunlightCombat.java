/*
 * Makes fire damage from sunlight scale with maximum health for mobs listed in the settings.
 * sunlight checks the entity ID, boss exemption, a stored burn deadline, weather, sky exposure,
 * headgear and water. The high-priority incoming-damage listener then only raises ON_FIRE damage
 * when all of those checks pass.
 */
package com.sytetix.mobs;

import com.sytetix.leveling.Settings;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** Raises sunlight burn damage for configured mobs to a share of their maximum health. */
@EventBusSubscriber(modid = "sytetix_progressive_mobs")
public final class SunlightCombat {
    /**
     * True only while the game time is at or before the sytetix_sunlight_until tick stored in
     * persistent data. The mob must also be in daylight with no rain, see the sky, have an empty
     * head slot and not be in water or rain.
     */
    public static boolean sunlight(LivingEntity mob) {
        var settings = Settings.INSTANCE;
        return settings.sunlightDamageEnabled && settings.sunlightEntities.contains(Gameplay.entityId(mob))
                && (!settings.sunlightExemptBosses || !Gameplay.boss(mob))
                && mob.getPersistentData().contains("sytetix_sunlight_until")
                && mob.level().getGameTime() <= mob.getPersistentData().getLong("sytetix_sunlight_until")
                && mob.level().isDay() && !mob.level().isRaining() && mob.level().canSeeSky(mob.blockPosition())
                && mob.getItemBySlot(EquipmentSlot.HEAD).isEmpty() && !mob.isInWaterOrRain();
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void incoming(LivingIncomingDamageEvent event) {
        LivingEntity mob = event.getEntity();
        if (mob.level().isClientSide()) return;
        // Only ON_FIRE damage is adjusted, so other fire sources and other damage types keep their
        // amount.
        if (event.getSource().is(DamageTypes.ON_FIRE) && Gameplay.eligible(mob) && sunlight(mob)) {
            // Max keeps the effect one-way: a larger incoming hit is left alone. Example: 40
            // maximum health with a share of 0.05 gives at least 2.0 per hit.
            event.setAmount((float) Math.max(event.getAmount(),
                    mob.getMaxHealth() * Settings.INSTANCE.sunlightMaxHpPerSecond));
        }
    }
}
