/*
 * Scales bosses by the number of living, non-spectator players within a configured radius in the
 * same level. Every 20 ticks, and whenever a boss deals damage, update counts those players, turns
 * the count into a bonus, and applies it as a maximum-health modifier. The bonus is also stored in
 * persistent data, and the damage listener multiplies outgoing hits by one plus that stored bonus.
 * Pets are excluded throughout, and built-in defaults stand in until the config spec is loaded.
 */
package com.sytetix.mobs.curve;

import com.sytetix.mobs.Gameplay;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Boss HP/damage progression from nearby living, non-spectator players. */
@EventBusSubscriber(modid = "sytetix_progressive_mobs")
public final class BossScaling {
    /**
     * Fixed modifier ID, so the bonus can be found and replaced, and removed by MobRewards before
     * it computes DP.
     */
    public static final ResourceLocation HEALTH_MODIFIER = ResourceLocation.parse(
            "sytetix_progressive_mobs:multiplayer_health");
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.DoubleValue RADIUS;
    public static final ModConfigSpec.DoubleValue TWO;
    public static final ModConfigSpec.DoubleValue EXTRA;
    public static final ModConfigSpec.DoubleValue CAP;
    static {
        var b = new ModConfigSpec.Builder();
        ENABLED = b.define("enabled", true);
        RADIUS = b.defineInRange("playerRadius", 64.0, 1, 512);
        TWO = b.comment("Extra health and damage at two living, non-spectator players.")
                .defineInRange("twoPlayerBonus", 0.20, 0, 10);
        EXTRA = b.defineInRange("bonusPerAdditionalPlayer", 0.05, 0, 10);
        CAP = b.defineInRange("maximumBonus", 0.50, 0, 100);
        SPEC = b.build();
    }
    /**
     * Fewer than two players gives no bonus. Example with defaults: 4 players gives 0.20 + 2 ×
     * 0.05 = 0.30, and 10 players gives 0.60, which the 0.50 cap cuts to 0.50.
     */
    public static double bonus(int players) {
        if (players < 2 || SPEC.isLoaded() && !ENABLED.get()) return 0;
        return Math.min(SPEC.isLoaded() ? CAP.get() : 0.50, (SPEC.isLoaded() ? TWO.get() : 0.20)
                + Math.max(0, players - 2) * (SPEC.isLoaded() ? EXTRA.get() : 0.05));
    }
    public static void update(LivingEntity boss) {
        if (boss.level().isClientSide() || !Gameplay.boss(boss) || PetProgression.isPet(boss)) return;
        double radius = SPEC.isLoaded() ? RADIUS.get() : 64;
        // Uses the squared distance against radius squared, which avoids a square root per player.
        int count = (int) boss.level().players().stream()
                .filter(p -> p.isAlive() && !p.isSpectator() && p.distanceToSqr(boss) <= radius * radius).count();
        apply(boss, bonus(count));
    }
    public static void apply(LivingEntity boss, double amount) {
        AttributeInstance health = boss.getAttribute(Attributes.MAX_HEALTH);
        if (health == null) return;
        AttributeModifier old = health.getModifier(HEALTH_MODIFIER);
        // With an unchanged bonus the modifier is left as it is, but the value is still stored so
        // the damage listener reads the current figure.
        if ((old == null ? 0 : old.amount()) == amount) {
            boss.getPersistentData().putDouble("sytetix_multiplayer_boss_bonus", amount);
            return;
        }
        // The health fraction is captured before the modifier changes. Example: at 50/100 health
        // with a 0.20 bonus, maximum health becomes 120 and health becomes 60.
        float ratio = boss.getMaxHealth() > 0 ? boss.getHealth() / boss.getMaxHealth() : 1;
        health.removeModifier(HEALTH_MODIFIER);
        // ADD_MULTIPLIED_TOTAL multiplies the final value by (1 + amount). The modifier is
        // transient, so it is not written to saves.
        if (amount > 0) health.addTransientModifier(new AttributeModifier(HEALTH_MODIFIER,
                amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        boss.setHealth(Math.min(boss.getMaxHealth(), Math.max(0, boss.getMaxHealth() * ratio)));
        boss.getPersistentData().putDouble("sytetix_multiplayer_boss_bonus", amount);
    }
    @SubscribeEvent
    public static void tick(EntityTickEvent.Post event) {
        // Each living entity runs the boss check about once a second; update returns early for
        // entities that are not bosses.
        if (event.getEntity() instanceof LivingEntity living && living.isAlive() && living.tickCount % 20 == 0) update(living);
    }
    @SubscribeEvent
    public static void damage(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        // The source entity, meaning the attacker, is checked here, so this scales the damage a
        // boss deals rather than the damage it takes.
        if (event.getSource().getEntity() instanceof LivingEntity boss && Gameplay.boss(boss) && !PetProgression.isPet(boss)) {
            update(boss);
            // The bonus is refreshed first so the multiplier reflects the current player count.
            double total = event.getAmount() * (1 + boss.getPersistentData().getDouble("sytetix_multiplayer_boss_bonus"));
            // Clamped before the float cast so very large products stay finite.
            event.setAmount((float) Math.min(Float.MAX_VALUE, total));
        }
    }
    private BossScaling() {}
}
