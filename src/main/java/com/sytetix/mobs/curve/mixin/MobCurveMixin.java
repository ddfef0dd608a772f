/*
 * Hooks `Gameplay` so owned pets leave the normal mob pipeline and earn their own progression and
 * rewards. Pets are rejected as eligible, and `initialize` and `scale` are skipped whenever
 * `PetProgression.update` reports it handled the entity. Living entities are also updated every 20
 * ticks. Level selection is replaced with a capped version. Damage dealt through a pet is recorded
 * for pet rewards instead of player credit, and both reward paths run after the originals.
 */
package com.sytetix.mobs.curve.mixin;

import com.sytetix.leveling.Settings;
import com.sytetix.mobs.Gameplay;
import com.sytetix.mobs.curve.MobRewards;
import com.sytetix.mobs.curve.PetConfig;
import com.sytetix.mobs.curve.PetProgression;
import com.sytetix.mobs.curve.PetRewards;

import java.util.Deque;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Gameplay.class, remap = false)
public abstract class MobCurveMixin {
    /**
     * Per-entity stack of health values captured before damage; its head is read as the health
     * before the current hit.
     */
    @Shadow @Final private static Map<LivingEntity, Deque<Float>> HEALTH_BEFORE;

    @Inject(method = "eligible", at = @At("HEAD"), cancellable = true, remap = false)
    private static void sytetix$excludeOwnedPets(LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        if (PetProgression.isPet(entity)) cir.setReturnValue(false);
    }

    @Inject(method = "initialize", at = @At("HEAD"), cancellable = true, remap = false)
    private static void sytetix$fixedSpawnerLevel(LivingEntity entity, CallbackInfo ci) {
        // Short-circuit evaluation means the spawner setup is tried only when the pet update
        // returned false.
        if (PetProgression.update(entity) || MobRewards.initializeSpawner(entity)) ci.cancel();
    }

    @Inject(method = "naturalLevel", at = @At("HEAD"), cancellable = true, remap = false)
    private static void sytetix$worldLevel(LivingEntity entity, int requested, CallbackInfoReturnable<Integer> cir) {
        Settings settings = Settings.INSTANCE;
        Settings.DimensionRule dimension = settings.dimensions.get(entity.level().dimension().location().toString());
        // The minimum comes from an enabled dimension rule, otherwise 1; bosses are further raised
        // to `minimumBossLevel`.
        int minimum = dimension != null && dimension.enabled ? dimension.minimumLevel : 1;
        if (Gameplay.boss(entity)) minimum = Math.max(minimum, settings.minimumBossLevel);
        // Either bypass lifts the cap to `worldMax`; otherwise the stricter of `maximumMobLevel`
        // and `normalMax` applies.
        int cap = PetConfig.distanceBypass() || PetConfig.structureBypass() ? PetConfig.worldMax()
                : Math.min(settings.maximumMobLevel, PetConfig.normalMax());
        // Requested 50, minimum 60 and cap 40 give 40: the minimum is applied first, then the cap,
        // and the result is never below 1.
        cir.setReturnValue(Math.max(1, Math.min(cap, Math.max(requested, minimum))));
    }

    @Inject(method = "scale", at = @At("HEAD"), cancellable = true, remap = false)
    private static void sytetix$petScale(LivingEntity entity, boolean first, CallbackInfo ci) {
        if (PetProgression.update(entity)) ci.cancel();
    }

    @Inject(method = "entityTick", at = @At("HEAD"), remap = false)
    private static void sytetix$petTick(EntityTickEvent.Post event, CallbackInfo ci) {
        // At 20 ticks per second this refreshes pet progression about once a second.
        if (event.getEntity() instanceof LivingEntity entity && entity.tickCount % 20 == 0) PetProgression.update(entity);
    }

    @Inject(method = "owner", at = @At("HEAD"), cancellable = true, remap = false)
    private static void sytetix$separatePetCredit(DamageSource source, CallbackInfoReturnable<ServerPlayer> cir) {
        // A null owner withholds player credit whenever `PetRewards` attributes the source to a
        // pet.
        if (PetRewards.source(source) != null) cir.setReturnValue(null);
    }

    @Inject(method = "damage", at = @At("HEAD"), remap = false)
    private static void sytetix$petCredit(LivingDamageEvent.Post event, CallbackInfo ci) {
        LivingEntity entity = event.getEntity();
        Deque<Float> previous = HEALTH_BEFORE.get(entity);
        // Without a captured value, the health before the hit is rebuilt as current health plus
        // damage.
        float before = previous == null || previous.isEmpty() ? entity.getHealth() + event.getNewDamage() : previous.peek();
        // The recorded damage is limited to health actually lost: before 10, damage 15, now 0
        // records 10.
        PetRewards.record(entity, event.getSource(), Math.max(0, Math.min(event.getNewDamage(), before - entity.getHealth())));
    }

    @Inject(method = "reward", at = @At("RETURN"), remap = false)
    private static void sytetix$petReward(LivingEntity entity, CallbackInfo ci) {
        PetRewards.reward(entity);
    }

    @Inject(method = "scale", at = @At("RETURN"), remap = false)
    private static void sytetix$curvedReward(LivingEntity entity, boolean first, CallbackInfo ci) {
        MobRewards.updateReward(entity);
    }
}
