/*
 * Tracks a level and a DP pool for each pet in the entity's persistent data, and turns that level
 * into attribute modifiers. update is the entry point: it seeds or rebases the level from the
 * owner, redeems queued DP, spends DP on levels through advance, and rebuilds modifiers through
 * apply. Combat pets level by spending DP against required. Non-combat pets instead follow growth
 * in the owner's lifetime DP levels, and summons copy the owner's player level. apply skips work
 * while a stored level and a hash of the scaling inputs still match, and otherwise rebuilds every
 * modifier while keeping the current health ratio.
 */
package com.sytetix.mobs.curve;

import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.leveling.LevelMath;
import com.sytetix.leveling.RewardBridge;
import com.sytetix.leveling.Settings;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Level, DP and attribute scaling for tamed pets and summons. */
public final class PetProgression {
    /**
     * Key of the compound in persistent data that holds level, dp, owner, the owner baselines and
     * the values apply uses to skip rebuilds.
     */
    public static final String DATA = "sytetix_pet_progression";
    /**
     * Every ratio modifier added here uses this one id, so removeWildModifiers can strip them all
     * from each attribute before apply adds them again.
     */
    private static final ResourceLocation SCALING = ResourceLocation.parse("fennixleveling:mob_scaling");

    public static boolean isPet(Entity entity) {
        // Only living entities qualify: a living summon, a TamableAnimal once tame, or any other
        // living OwnableEntity that records an owner UUID.
        return IronSummons.isSummon(entity) && entity instanceof LivingEntity
                || (entity instanceof TamableAnimal pet
                ? pet.isTame()
                : entity instanceof LivingEntity && entity instanceof OwnableEntity owned && owned.getOwnerUUID() != null);
    }

    /** Summons resolve their owner through IronSummons, other pets through OwnableEntity. */
    public static Entity owner(Entity entity) {
        return IronSummons.isSummon(entity) ? IronSummons.owner(entity) : entity instanceof OwnableEntity owned
                ? owned.getOwner() : null;
    }

    /**
     * When the owner entity cannot be resolved, this falls back to the stored owner UUID, but only
     * for OwnableEntity.
     */
    public static UUID ownerId(Entity entity) {
        Entity owner = owner(entity);
        return owner != null ? owner.getUUID()
                : entity instanceof OwnableEntity owned ? owned.getOwnerUUID() : null;
    }

    /**
     * The configured lists decide first, and the non-combat list is checked first, so a type in
     * both lists is non-combat. Otherwise any pet with a positive base attack damage counts as
     * combat.
     */
    public static boolean combat(LivingEntity entity) {
        String type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
        if (PetConfig.SPEC.isLoaded()) {
            if (PetConfig.NON_COMBAT_TYPES.get().contains(type)) return false;
            if (PetConfig.COMBAT_TYPES.get().contains(type)) return true;
        } else if (type.equals("cataclysm:netherite_ministrosity")) {
            // Without a loaded config this type defaults to non-combat.
            return false;
        }
        AttributeInstance attack = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        return attack != null && attack.getBaseValue() > 0;
    }

    /** Lifetime DP levels earned by the owner, never negative. */
    public static long earnedLevels(ServerPlayer player) {
        return Math.max(0L, player.getPersistentData().getLong("sytetix_pet_owner_dp_levels"));
    }

    /**
     * The returned tag is the one stored in persistent data, so callers can write into it directly
     * and the writes persist.
     */
    public static CompoundTag data(LivingEntity entity) {
        if (!entity.getPersistentData().contains(DATA)) entity.getPersistentData().put(DATA, new CompoundTag());
        return entity.getPersistentData().getCompound(DATA);
    }

    /**
     * A missing, zero or negative stored level reads as 1.
     */
    public static int level(LivingEntity entity) { return Math.max(1, data(entity).getInt("level")); }

    /** Create or reconcile the internal level; returns false for non-pets and on the client. */
    public static boolean update(LivingEntity entity) {
        if (!isPet(entity) || entity.level().isClientSide()) return false;
        CompoundTag root = data(entity);
        Entity owner = owner(entity);
        if (IronSummons.isSummon(entity)) {
            // A summon without a player owner loses its scaling but still reports true.
            if (!(owner instanceof ServerPlayer player)) { clearWild(entity); return true; }
            // Summons copy the owner's player level, clamped to 1..max, on every update and keep
            // dp at 0; addDp and addLevels both ignore them.
            root.putInt("level", Math.max(1, Math.min(PetConfig.max(), RewardBridge.playerLevel(player))));
            root.putUUID("owner", player.getUUID());
            root.putInt("owner_level_high_water", RewardBridge.playerLevel(player));
            root.putDouble("dp", 0.0);
            root.putBoolean("initialized", true);
            apply(entity);
            return true;
        } else if (!root.getBoolean("initialized")) {
            // First update after taming: without a player owner the mob returns to its vanilla curve.
            if (!(owner instanceof ServerPlayer player)) { clearWild(entity); return true; }
            // Example: with owner level 30 and START at 0.5 the start is floor(15.0) = 15; with
            // owner level 1 it is floor(0.5) = 0, raised to 1.
            int ownerLevel = RewardBridge.playerLevel(player);
            // The starting level is a configured fraction of the owner's level.
            root.putInt("level", Math.max(1, Math.min(PetConfig.max(),
                    (int) Math.floor(ownerLevel * PetConfig.val(PetConfig.START, 1.0)))));
            root.putInt("owner_level_high_water", ownerLevel);
            // This baseline is the owner's current lifetime level count; later non-combat growth
            // counts only the levels earned after it.
            root.putLong("owner_dp_levels", earnedLevels(player));
            // Revision 2 marks data that carries this baseline; older data is rebased in the
            // branch below.
            root.putInt("progression_revision", 2);
            root.putUUID("owner", player.getUUID());
            root.putBoolean("initialized", true);
        } else if (owner instanceof ServerPlayer player) {
            long earned = earnedLevels(player);
            boolean sameOwner = root.hasUUID("owner") && root.getUUID("owner").equals(player.getUUID());
            if (!sameOwner || root.getInt("progression_revision") < 2) {
                // New owner or older data: rebase on the owner's current lifetime levels.
                root.putUUID("owner", player.getUUID());
                root.putLong("owner_dp_levels", earned);
                root.putInt("progression_revision", 2);
            }
            // After a rebase, previous equals earned, so that update grants no growth.
            long previous = root.getLong("owner_dp_levels");
            // Example: if previous is 10, earned is 13 and the level is 5, the new level is 5 + 13
            // - 10 = 8, capped at max.
            if (!combat(entity) && earned > previous) {
                // Non-combat pets gain the levels their owner earned since the last update.
                root.putInt("level", (int) Math.min(PetConfig.max(), level(entity) + earned - previous));
            }
            // Taking the max stops the baseline from moving back if the owner's counter drops, so
            // regaining those levels grants nothing again.
            root.putLong("owner_dp_levels", Math.max(previous, earned));
            root.putInt("owner_level_high_water", RewardBridge.playerLevel(player));
        }
        // This re-clamps in case the configured maximum has been lowered since the level was
        // stored.
        root.putInt("level", Math.min(PetConfig.max(), level(entity)));
        // Queued DP is redeemed for combat pets only.
        double pending = PendingPetDp.get(entity.getServer()).take(entity.getUUID());
        if (pending > 0.0 && combat(entity)) root.putDouble("dp", root.getDouble("dp") + pending);
        // advance runs before apply so the modifiers reflect any levels bought with redeemed DP.
        advance(entity);
        apply(entity);
        return true;
    }

    /**
     * Cost to go from one level to the next: the shared curve scaled by COST (0.5 by default),
     * with a floor of 0.001 so that no level is free.
     */
    public static double required(int level) {
        return Math.max(0.001, LevelMath.required(level, Settings.INSTANCE.dpRequiredPerCurrentLevel)
                * PetConfig.val(PetConfig.COST, 0.5));
    }

    public static void addDp(LivingEntity entity, double amount) {
        // update runs first so the owner baseline and queued DP are settled. It returns false for
        // non-pets and on the client, which blocks the add.
        if (IronSummons.isSummon(entity) || !combat(entity) || !Double.isFinite(amount) || amount <= 0 || !update(entity)) return;
        // The 1e15 cap keeps the stored pool finite.
        data(entity).putDouble("dp", Math.min(1e15, data(entity).getDouble("dp") + amount));
        advance(entity);
        apply(entity);
    }

    private static void advance(LivingEntity entity) {
        CompoundTag root = data(entity);
        // Non-combat pets never keep DP.
        if (!combat(entity)) { root.putDouble("dp", 0.0); return; }
        int n = level(entity);
        double dp = Math.max(0.0, root.getDouble("dp"));
        // Example: at level 3 with dp 10, if required(3) is 4 and required(4) is 5, the pet pays 4
        // to reach level 4 with 6 left, then pays 5 to reach level 5 with 1 left. It stops there
        // if required(5) is more than 1.
        while (n < PetConfig.max() && dp >= required(n)) { dp -= required(n); n++; }
        root.putInt("level", n);
        // Once at max, any leftover DP is dropped.
        root.putDouble("dp", n >= PetConfig.max() ? 0.0 : dp);
    }

    /** Levels are additive and clamped at {@link PetConfig#max()}. */
    public static void addLevels(LivingEntity entity, int amount) {
        // Unlike addDp, this also works for non-combat pets. The long sum cannot overflow before
        // the clamp, and a negative amount can store a value below 1, which level() reads as 1.
        if (IronSummons.isSummon(entity) || !update(entity)) return;
        data(entity).putInt("level", (int) Math.min(PetConfig.max(), (long) level(entity) + amount));
        apply(entity);
    }

    public static double damageMultiplier(LivingEntity entity) {
        // Non-combat summons deal unscaled damage. Example: if healthBonus gives 0.2 and DAMAGE is
        // 1.5, the multiplier is 1.3.
        if (IronSummons.isSummon(entity) && !combat(entity)) return 1.0;
        return 1.0 + LevelMath.healthBonus(level(entity), Settings.INSTANCE.strengthReferenceLevel,
                Settings.INSTANCE.damageBonusAtReference) * PetConfig.val(PetConfig.DAMAGE, 1.5);
    }

    public static double resistance(LivingEntity entity) {
        if (IronSummons.isSummon(entity) && !combat(entity)) return 0.0;
        int ref = PetConfig.SPEC.isLoaded() ? PetConfig.RESIST_LEVEL.get() : 400;
        // Resistance rises linearly from 0 at level 1 to its full factor at ref, then stays there.
        // Example: with ref 400, level 200, RESIST 0.3 and COMBAT 1.5, it is 199/399 * 0.45 ≈
        // 0.224, and it never exceeds 0.95.
        return Math.min(0.95, Math.min(1.0, (level(entity) - 1.0) / (ref - 1)) * PetConfig.val(PetConfig.RESIST, 0.3) * PetConfig.val(PetConfig.COMBAT, 1.5));
    }

    private static void modifier(LivingEntity entity, Holder<Attribute> type, double value) {
        AttributeInstance a = entity.getAttribute(type);
        // A zero or non-finite value adds nothing, so an attribute with no bonus carries no
        // SCALING modifier.
        if (a != null && value != 0 && Double.isFinite(value))
            a.addPermanentModifier(new AttributeModifier(SCALING, value,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
    }

    /**
     * Strips both the ratio id and the flat scaling ids from every registered attribute, drops
     * spawner progression data, and zeroes the DP and damage-cap base values.
     */
    private static void removeWildModifiers(LivingEntity entity) {
        for (Holder.Reference<Attribute> holder : BuiltInRegistries.ATTRIBUTE.holders().toList()) {
            AttributeInstance a = entity.getAttribute(holder); if (a == null) continue;
            a.removeModifier(SCALING);
            a.removeModifier(ResourceLocation.parse("fennixleveling:pet_flat_scaling"));
            a.removeModifier(ResourceLocation.parse("fennixleveling:mob_flat_scaling"));
        }
        entity.getPersistentData().remove("sytetix_spawner_progression");
        AttributeInstance dp = entity.getAttribute(SytetixLeveling.DP); if (dp != null) dp.setBaseValue(0.0);
        AttributeInstance cap = entity.getAttribute(SytetixLeveling.DAMAGE_CAP); if (cap != null) cap.setBaseValue(0.0);
    }

    /** Return the mob to its vanilla curve, keeping its health ratio. */
    private static void clearWild(LivingEntity entity) {
        float maximum = entity.getMaxHealth();
        // The ratio is taken before removal because removing modifiers changes max health; a zero
        // maximum counts as full health.
        float ratio = maximum > 0 ? entity.getHealth() / maximum : 1.0f;
        removeWildModifiers(entity);
        entity.getAttribute(SytetixLeveling.MOB_LEVEL).setBaseValue(1.0);
        entity.setHealth(Math.min(entity.getMaxHealth(), ratio * entity.getMaxHealth()));
    }

    public static void apply(LivingEntity entity) {
        CompoundTag progress = data(entity);
        // A change in any scaling input forces the modifiers to be rebuilt.
        int signature = Objects.hash(Settings.INSTANCE.healthBonusAtReference,
                Settings.INSTANCE.strengthReferenceLevel, Settings.INSTANCE.speedCapLevel,
                Settings.INSTANCE.attributeRules, PetConfig.val(PetConfig.HEALTH, .5),
                PetConfig.val(PetConfig.COMBAT, 1.5), PetConfig.val(PetConfig.SPEED, .3),
                combat(entity), IronSummons.isSummon(entity));
        AttributeInstance maximumHealth = entity.getAttribute(Attributes.MAX_HEALTH);
        double desiredHealth = LevelMath.healthBonus(level(entity), Settings.INSTANCE.strengthReferenceLevel,
                Settings.INSTANCE.healthBonusAtReference) * PetConfig.val(PetConfig.HEALTH, .5);
        AttributeModifier actualHealth = maximumHealth == null ? null : maximumHealth.getModifier(SCALING);
        // Fast path. Comparing the live health modifier to the expected amount catches modifiers
        // removed elsewhere, and exact equality holds because both values come from the same
        // expression.
        if (progress.getInt("applied_pet_level") == level(entity) && progress.getInt("scaling_signature") == signature
                && entity.getAttributeValue(SytetixLeveling.MOB_LEVEL) == level(entity)
                && (actualHealth == null ? 0.0 : actualHealth.amount()) == desiredHealth) return;
        // Rebuild all scaling modifiers while keeping the current health ratio.
        float maximum = entity.getMaxHealth();
        float ratio = maximum > 0 ? entity.getHealth() / maximum : 1.0f;
        // Removal must come first, because adding a modifier whose id is still present on the
        // attribute is rejected.
        removeWildModifiers(entity);
        int n = level(entity);
        // The pet level goes into the MOB_LEVEL base value, which the fast-path check reads back.
        entity.getAttribute(SytetixLeveling.MOB_LEVEL).setBaseValue(n);
        modifier(entity, Attributes.MAX_HEALTH, LevelMath.healthBonus(n, Settings.INSTANCE.strengthReferenceLevel,
                Settings.INSTANCE.healthBonusAtReference) * PetConfig.val(PetConfig.HEALTH, .5));
        // Non-combat summons only get the health scaling.
        if (IronSummons.isSummon(entity) && !combat(entity)) {
            entity.setHealth(Math.min(entity.getMaxHealth(), Math.max(0.0f, ratio * entity.getMaxHealth())));
            // getCompound gives a fresh empty tag when the record is missing, so the later put is
            // what stores it; the record is marked initialised at level n with zero automatic DP
            // and cap.
            CompoundTag root = entity.getPersistentData().getCompound("sytetix_mob");
            root.putBoolean("initialized", true); root.putDouble("dp_auto", 0); root.putDouble("cap_auto", 0);
            root.putInt("applied_level", n); entity.getPersistentData().put("sytetix_mob", root);
            progress.putInt("applied_pet_level", n); progress.putInt("scaling_signature", signature); return;
        }
        // Example: with speedCapLevel 101, level 51 and SPEED 0.3, the bonus is 50/100 * 0.3 =
        // 0.15 of base speed. The Math.max guards against a cap level of 1.
        double speed = Math.min(1.0, (n - 1.0) / Math.max(1, Settings.INSTANCE.speedCapLevel - 1)) * PetConfig.val(PetConfig.SPEED, .3);
        modifier(entity, Attributes.MOVEMENT_SPEED, speed);
        modifier(entity, Attributes.FLYING_SPEED, speed);
        double combat = PetConfig.val(PetConfig.COMBAT, 1.5);
        for (Holder.Reference<Attribute> attributeHolder : BuiltInRegistries.ATTRIBUTE.holders().toList()) {
            String id = BuiltInRegistries.ATTRIBUTE.getKey(attributeHolder.value()).toString();
            // This skips attributes handled above and the progression attributes themselves.
            // Attack damage gets no modifier here; pet damage scaling comes from damageMultiplier.
            if (attributeHolder.equals(Attributes.MAX_HEALTH) || attributeHolder.equals(Attributes.ATTACK_DAMAGE)
                    || attributeHolder.equals(Attributes.MOVEMENT_SPEED) || attributeHolder.equals(Attributes.FLYING_SPEED)
                    || id.endsWith(":mob_level") || id.endsWith(":dp")
                    || id.endsWith(":defeat_point") || id.endsWith(":damage_cap")) continue;
            // Only attributes with a rule under their full id are scaled.
            Settings.Rule rule = Settings.INSTANCE.attributeRules.get(id);
            AttributeInstance attribute = entity.getAttribute(attributeHolder); if (attribute == null || rule == null) continue;
            double ratioMultiplier = LevelMath.healthBonus(n, Settings.INSTANCE.strengthReferenceLevel, rule.multiplierAtReference);
            double flat = Math.max(0, n - 1) * rule.flatPerLevel;
            // A positive maximumBonus caps the ratio and flat parts separately. Example:
            // flatPerLevel 0.5 at level 21 gives 10, capped to 4 when maximumBonus is 4.
            if (rule.maximumBonus > 0) { ratioMultiplier = Math.min(ratioMultiplier, rule.maximumBonus); flat = Math.min(flat, rule.maximumBonus); }
            if (ratioMultiplier != 0) attribute.addPermanentModifier(new AttributeModifier(SCALING, ratioMultiplier * combat, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            if (flat != 0) attribute.addPermanentModifier(new AttributeModifier(ResourceLocation.parse("fennixleveling:pet_flat_scaling"), flat * combat, AttributeModifier.Operation.ADD_VALUE));
        }
        // Restores the captured health ratio against the new maximum.
        entity.setHealth(Math.min(entity.getMaxHealth(), Math.max(0.0f, ratio * entity.getMaxHealth())));
        CompoundTag root = entity.getPersistentData().getCompound("sytetix_mob");
        root.putBoolean("initialized", true); root.putDouble("dp_auto", 0); root.putDouble("cap_auto", 0);
        root.putInt("applied_level", n); entity.getPersistentData().put("sytetix_mob", root);
        // Storing the level and signature lets the next apply take the fast path.
        progress.putInt("applied_pet_level", n); progress.putInt("scaling_signature", signature);
    }
    private PetProgression() {}
}
