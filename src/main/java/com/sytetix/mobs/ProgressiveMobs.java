/*
 * Mod entry point. It loads the area-notification settings, registers the area-notification
 * listeners, and installs this mod's implementations of the two RewardBridge hooks. setMob stores
 * a clamped level on the MOB_LEVEL attribute and rescales the mob. refreshMobs re-initializes
 * every living non-player entity in every loaded level.
 */
package com.sytetix.mobs;

import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.leveling.LevelMath;
import com.sytetix.leveling.RewardBridge;
import com.sytetix.leveling.Settings;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

/** Entry point and leveling-core bridge registration for mob progression. */
@Mod("sytetix_progressive_mobs")
public class ProgressiveMobs {
    public ProgressiveMobs(IEventBus modBus) {
        AreaNotifications.Config.load();
        modBus.addListener(AreaNotifications::register);
        NeoForge.EVENT_BUS.addListener(AreaNotifications::tick);
        // Returns false on the client or for ineligible mobs, and leaves them untouched. Otherwise
        // it clamps the level into [1, maximumMobLevel] before scaling; for example, a request for
        // 0 stores 1.
        RewardBridge.setMob = (mob, level) -> {
            if (mob.level().isClientSide() || !Gameplay.eligible(mob)) return false;
            mob.getAttribute(SytetixLeveling.MOB_LEVEL).setBaseValue(LevelMath.clamp(level, 1.0,
                    Settings.INSTANCE.maximumMobLevel));
            Gameplay.scale(mob, false);
            return true;
        };
        RewardBridge.refreshMobs = server -> {
            for (var level : server.getAllLevels()) {
                for (var entity : level.getAllEntities()) {
                    // Players are skipped, while every other living entity is passed to
                    // initialize.
                    if (entity instanceof LivingEntity mob && !(mob instanceof Player)) Gameplay.initialize(mob);
                }
            }
        };
    }
}
