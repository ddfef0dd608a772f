/*
 * Runs after the `ProgressiveMobs` constructor and adds pet-related setup. It registers three
 * server config specs under the mod's container and attaches network and migration listeners to
 * the mod bus. It also wraps `RewardBridge.setMob` so levels are capped at `normalMax`.
 * `orElseThrow` fails startup if the container lookup finds nothing.
 */
package com.sytetix.mobs.curve.mixin;

import com.sytetix.leveling.RewardBridge;
import com.sytetix.mobs.ProgressiveMobs;
import com.sytetix.mobs.curve.BossScaling;
import com.sytetix.mobs.curve.DragonCrystalHealing;
import com.sytetix.mobs.curve.PetConfig;
import com.sytetix.mobs.curve.PetNetwork;

import java.util.function.BiPredicate;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ProgressiveMobs.class, remap = false)
public abstract class MobLimitsMixin {
    @Inject(method = "<init>", at = @At("RETURN"), remap = false)
    private void sytetix$petConfig(IEventBus bus, CallbackInfo ci) {
        ModList.get().getModContainerById("sytetix_progressive_mobs").orElseThrow()
                .registerConfig(ModConfig.Type.SERVER, PetConfig.SPEC, "sytetix-progressive-mobs-pets-server.toml");
        ModList.get().getModContainerById("sytetix_progressive_mobs").orElseThrow()
                .registerConfig(ModConfig.Type.SERVER, BossScaling.SPEC, "sytetix-progressive-mobs-boss-party-server.toml");
        ModList.get().getModContainerById("sytetix_progressive_mobs").orElseThrow()
                .registerConfig(ModConfig.Type.SERVER, DragonCrystalHealing.SPEC, "sytetix-progressive-mobs-dragon-server.toml");
        bus.addListener(PetNetwork::register);
        bus.addListener(PetConfig::migrate);
        // The current predicate is captured before reassignment; the new lambda calls it with the
        // capped level, e.g. 5000 becomes `normalMax` if lower.
        BiPredicate<LivingEntity, Integer> previous = RewardBridge.setMob;
        RewardBridge.setMob = (entity, level) -> previous.test(entity,
                Math.min(level, PetConfig.normalMax()));
    }
}
