/*
 * Scales eligible non-player mobs by a level held in a custom attribute, and splits a DP reward
 * among the players who damaged them when they die. Living non-players that join are queued in
 * JOINING and handled on the next server tick. There a level is rolled once from the mob's
 * location, marked in persistent data, and attribute modifiers, health, DP and the boss damage cap
 * are applied. A check every 20 ticks rescales the mob when its level attribute changes. Damage
 * handlers cap boss damage and credit the health actually lost to players, while deaths are queued
 * in DYING and paid out on the next tick, or held as pending rewards until an offline player logs
 * in.
 */
package com.sytetix.mobs;

import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.leveling.LevelMath;
import com.sytetix.leveling.RewardBridge;
import com.sytetix.leveling.Settings;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "sytetix_progressive_mobs")
public final class Gameplay {
    /**
     * boss() combines this tag with the configured additional and excluded boss lists.
     */
    public static final TagKey<EntityType<?>> BOSSES = TagKey.create(Registries.ENTITY_TYPE, SytetixLeveling.id("bosses"));
    /**
     * Identity set filled by join and emptied by tick, so a mob is initialized on the server tick
     * after it joins rather than inside the join event.
     */
    private static final Set<LivingEntity> JOINING = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Filled by death and emptied by tick, which calls reward for each queued entity.
     */
    private static final Set<LivingEntity> DYING = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Per-entity stack of health values: before pushes one and damage pops one, so damage events
     * nested inside one another pair up inner with inner. Weak keys mean an entity whose stack is
     * never emptied is not kept referenced.
     */
    private static final Map<LivingEntity, Deque<Float>> HEALTH_BEFORE = new WeakHashMap<>();
    /**
     * Compound in the entity's persistent data that holds the flags and numbers written below:
     * initialized, location_dp_multiplier, dp_auto, cap_auto, applied_level, total_damage,
     * contributors and rewarded.
     */
    private static final String ROOT = "sytetix_mob";

    public static String entityId(LivingEntity entity) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
    }

    public static boolean boss(LivingEntity entity) {
        Settings settings = Settings.INSTANCE;
        String id = entityId(entity);
        // Exclusion wins: an id that is both tagged and in excludedBosses is not a boss.
        return !settings.excludedBosses.contains(id) && (entity.getType().is(BOSSES) || settings.additionalBosses.contains(id));
    }

    public static boolean eligible(LivingEntity entity) {
        // Players, excluded ids and tamed pets are never scaled, and any other mob must be a boss
        // or an Enemy unless passive scaling is on.
        return !(entity instanceof Player)
                && !Settings.INSTANCE.excludedEntities.contains(entityId(entity))
                && !(entity instanceof TamableAnimal tamed && tamed.isTame())
                && (boss(entity) || entity instanceof Enemy || Settings.INSTANCE.scalePassiveMobs);
    }

    public static int mobLevel(LivingEntity entity) {
        // The attribute value is truncated and floored at 1, so 0 or 0.4 gives level 1 and 3.7
        // gives 3.
        return (int) Math.max(1, entity.getAttributeValue(SytetixLeveling.MOB_LEVEL));
    }

    private static CompoundTag mobData(LivingEntity entity) {
        // Creates the compound when it is missing, so calling this makes the ROOT check in unscale
        // pass afterwards.
        if (!entity.getPersistentData().contains(ROOT)) entity.getPersistentData().put(ROOT, new CompoundTag());
        return entity.getPersistentData().getCompound(ROOT);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void join(EntityJoinLevelEvent event) {
        if (!event.getLevel().isClientSide && event.getEntity() instanceof LivingEntity entity && !(entity instanceof Player)) JOINING.add(entity);
    }

    private static double randomSpread(LivingEntity entity) { return entity.getRandom().nextDouble(); }

    /**
     * The floor comes from an enabled dimension rule, or 1, and is raised to minimumBossLevel for
     * bosses before clamping to the maximum. Example: location level 4, rule minimum 10, boss
     * minimum 20 and maximum 100 give 20.
     */
    public static int naturalLevel(LivingEntity entity, int locationLevel) {
        Settings settings = Settings.INSTANCE;
        Settings.DimensionRule rule = settings.dimensions.get(entity.level().dimension().location().toString());
        int minimum = rule != null && rule.enabled ? rule.minimumLevel : 1;
        if (boss(entity)) minimum = Math.max(minimum, settings.minimumBossLevel);
        return (int) LevelMath.clamp(Math.max(locationLevel, minimum), 1, settings.maximumMobLevel);
    }

    public static void initialize(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel)) return;
        // A mob that is no longer eligible, for example one that has been tamed, has its earlier
        // scaling removed.
        if (!eligible(entity)) { unscale(entity); return; }
        CompoundTag data = mobData(entity);
        // On the first pass the location is resolved once and its DP multiplier is stored, and the
        // mob is healed to its new maximum. Later passes only rescale and keep the current health
        // fraction.
        if (!data.getBoolean("initialized")) {
            LocationScaling.Result location = LocationScaling.resolve(entity);
            data.putDouble("location_dp_multiplier", location.dpMultiplier());
            // A base level of 1 counts as unset, so a level given beforehand is kept and not
            // rolled.
            if (entity.getAttribute(SytetixLeveling.MOB_LEVEL).getBaseValue() == 1) {
                int spread = MobAbilities.spread(location.level(), randomSpread(entity));
                entity.getAttribute(SytetixLeveling.MOB_LEVEL).setBaseValue(naturalLevel(entity, spread));
            }
            data.putBoolean("initialized", true);
            scale(entity, true);
        } else scale(entity, false);
    }

    /**
     * Reapplies every modifier from the current level and then derives health, DP and damage cap
     * from the result. healToMax also marks the first pass, which lets DP and cap be filled in
     * when their base is still 0.
     */
    public static void scale(LivingEntity entity, boolean healToMax) {
        if (!eligible(entity)) { unscale(entity); return; }
        Settings settings = Settings.INSTANCE;
        int level = mobLevel(entity);
        CompoundTag data = mobData(entity);
        // Health is read before the modifiers change the maximum, so the old ratio can be restored
        // afterwards.
        float oldHealth = entity.getHealth();
        float oldMax = entity.getMaxHealth();
        for (Holder.Reference<Attribute> holder : BuiltInRegistries.ATTRIBUTE.holders().toList()) {
            AttributeInstance instance = entity.getAttribute(holder);
            if (instance == null) continue;
            String key = BuiltInRegistries.ATTRIBUTE.getKey(holder.value()).toString();
            // The mod's own attributes are never scaled
            if (key.startsWith("fennixleveling:") || key.startsWith("sytetix_attributes:")) continue;
            ResourceLocation id = SytetixLeveling.id("mob_scaling");
            ResourceLocation flatId = SytetixLeveling.id("mob_flat_scaling");
            // Both modifiers are removed first, so running this again replaces the earlier bonus
            // instead of adding a second one.
            instance.removeModifier(id);
            instance.removeModifier(flatId);
            double multiplier = 0;
            double flat = 0;
            // Health and damage use the same curve with separate bonuses, knockback resistance
            // gets only a flat value, both speeds share the speed curve, and any other attribute
            // uses its configured rule or the fallback bonus.
            if (holder.equals(Attributes.MAX_HEALTH)) {
                multiplier = LevelMath.healthBonus(level, settings.strengthReferenceLevel, settings.healthBonusAtReference);
            } else if (holder.equals(Attributes.ATTACK_DAMAGE)) {
                multiplier = LevelMath.healthBonus(level, settings.strengthReferenceLevel, settings.damageBonusAtReference);
            } else if (holder.equals(Attributes.KNOCKBACK_RESISTANCE)) {
                flat = MobAbilities.knockback(level);
            } else if (holder.equals(Attributes.MOVEMENT_SPEED) || holder.equals(Attributes.FLYING_SPEED)) {
                multiplier = LevelMath.speedBonus(level, settings.speedCapLevel, settings.maximumSpeedBonus);
            } else {
                Settings.Rule rule = settings.attributeRules.get(key);
                if (rule != null) {
                    multiplier = LevelMath.healthBonus(level, settings.strengthReferenceLevel, rule.multiplierAtReference);
                    flat = (level - 1.0) * rule.flatPerLevel;
                    // A positive maximumBonus caps the multiplier and the flat value separately,
                    // using the same number for both.
                    if (rule.maximumBonus > 0) { multiplier = Math.min(multiplier, rule.maximumBonus); flat = Math.min(flat, rule.maximumBonus); }
                } else multiplier = LevelMath.healthBonus(level, settings.strengthReferenceLevel, settings.unknownAttributeBonusAtReference);
            }
            // ADD_MULTIPLIED_BASE adds base times multiplier: base health 20 with a multiplier of
            // 0.5 gains 10. Zero and non-finite values add no modifier.
            if (Double.isFinite(multiplier) && multiplier != 0) instance.addPermanentModifier(new AttributeModifier(id, multiplier, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            if (Double.isFinite(flat) && flat != 0) instance.addPermanentModifier(new AttributeModifier(flatId, flat, AttributeModifier.Operation.ADD_VALUE));
        }
        // Example without healing: 10 of 20 health and a new maximum of 30 gives 15. With an old
        // maximum of 0, the old health is kept, capped at the new maximum.
        entity.setHealth(healToMax ? entity.getMaxHealth() : Math.min(entity.getMaxHealth(), oldMax > 0 ? oldHealth / oldMax * entity.getMaxHealth() : oldHealth));
        AttributeInstance dp = entity.getAttribute(SytetixLeveling.DP);
        // DP is max health times the boss multiplier times the stored location multiplier, which
        // defaults to 1 and is floored at 0. For example, 40 health with a boss multiplier of 2
        // and a location multiplier of 1.5 gives 120.
        double newDp = entity.getMaxHealth() * (boss(entity) ? settings.bossDpMultiplier : 1) * Math.max(0, data.contains("location_dp_multiplier") ? data.getDouble("location_dp_multiplier") : 1);
        // Only overwrite base values that still hold the previously auto-computed value
        if ((healToMax && dp.getBaseValue() == 0) || (!healToMax && Double.compare(dp.getBaseValue(), data.getDouble("dp_auto")) == 0)) dp.setBaseValue(newDp);
        // dp_auto is updated even when the base was left alone, so the next pass compares against
        // the newest computed value.
        data.putDouble("dp_auto", newDp);
        AttributeInstance cap = entity.getAttribute(SytetixLeveling.DAMAGE_CAP);
        // Only bosses get a cap, and only when the cap is enabled. A per-entity override replaces
        // the computed cap, and 0 means no cap to the damage handlers.
        double newCap = boss(entity) && settings.enableBossDamageCap
                ? settings.bossCapOverrides.getOrDefault(entityId(entity), LevelMath.bossCap(level, settings.bossCapMinimumLevel, settings.bossCapAtLevelOne, settings.bossCapMinimum))
                : 0;
        if ((healToMax && cap.getBaseValue() == 0) || (!healToMax && Double.compare(cap.getBaseValue(), data.getDouble("cap_auto")) == 0)) cap.setBaseValue(newCap);
        data.putDouble("cap_auto", newCap);
        // entityTick compares this with the current level to detect a change that needs rescaling.
        data.putInt("applied_level", level);
    }

    /**
     * Removes both scaling modifiers while keeping the health fraction. DP and cap bases are reset
     * to 0 only while they still equal the last auto-computed values. Players and mobs that were
     * never given ROOT data are left untouched.
     */
    private static void unscale(LivingEntity entity) {
        if (entity instanceof Player || !entity.getPersistentData().contains(ROOT)) return;
        float fraction = entity.getMaxHealth() > 0 ? entity.getHealth() / entity.getMaxHealth() : 1;
        for (Holder.Reference<Attribute> holder : BuiltInRegistries.ATTRIBUTE.holders().toList()) {
            AttributeInstance instance = entity.getAttribute(holder);
            if (instance != null) {
                instance.removeModifier(SytetixLeveling.id("mob_scaling"));
                instance.removeModifier(SytetixLeveling.id("mob_flat_scaling"));
            }
        }
        entity.setHealth(Math.min(entity.getMaxHealth(), fraction * entity.getMaxHealth()));
        CompoundTag data = mobData(entity);
        AttributeInstance dp = entity.getAttribute(SytetixLeveling.DP);
        AttributeInstance cap = entity.getAttribute(SytetixLeveling.DAMAGE_CAP);
        if (Double.compare(dp.getBaseValue(), data.getDouble("dp_auto")) == 0) { dp.setBaseValue(0); data.putDouble("dp_auto", 0); }
        if (Double.compare(cap.getBaseValue(), data.getDouble("cap_auto")) == 0) { cap.setBaseValue(0); data.putDouble("cap_auto", 0); }
    }

    /**
     * Credits a direct player hit, or the owner of a tamed pet when includePetKills is on. Returns
     * null otherwise, and that damage still counts toward total_damage.
     */
    private static ServerPlayer owner(DamageSource source) {
        if (source.getEntity() instanceof ServerPlayer player) return player;
        if (Settings.INSTANCE.includePetKills && source.getEntity() instanceof TamableAnimal pet && pet.getOwner() instanceof ServerPlayer owner) return owner;
        return null;
    }

    /**
     * Caps incoming damage to an eligible boss at its DAMAGE_CAP value. GENERIC_KILL damage is not
     * capped, and a cap of 0 or less means no limit.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void cap(LivingIncomingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide || !eligible(entity) || !boss(entity)) return;
        if (!Settings.INSTANCE.enableBossDamageCap || event.getSource().is(DamageTypes.GENERIC_KILL)) return;
        double cap = entity.getAttributeValue(SytetixLeveling.DAMAGE_CAP);
        if (cap > 0) event.setAmount((float) Math.min(event.getAmount(), cap));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void before(LivingDamageEvent.Pre event) {
        if (event.getEntity().level().isClientSide) return;
        LivingEntity entity = event.getEntity();
        if (eligible(entity) && boss(entity) && Settings.INSTANCE.enableBossDamageCap
                && !event.getSource().is(DamageTypes.GENERIC_KILL)) {
            double cap = entity.getAttributeValue(SytetixLeveling.DAMAGE_CAP);
            if (cap > 0) event.setNewDamage((float) Math.min(event.getNewDamage(), cap));
        }
        HEALTH_BEFORE.computeIfAbsent(entity, e -> new ArrayDeque<>()).push(entity.getHealth());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damage(LivingDamageEvent.Post event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide) return;
        Deque<Float> stack = HEALTH_BEFORE.get(entity);
        // Without a recorded value, the health before the hit is estimated as current health plus
        // the damage.
        float before = stack == null || stack.isEmpty() ? entity.getHealth() + event.getNewDamage() : stack.pop();
        // Empty stacks are dropped so the map holds only entities with hits still pending.
        if (stack != null && stack.isEmpty()) HEALTH_BEFORE.remove(entity);
        // Only health actually lost is credited: a mob with 5 health hit for 12 gets 5, so
        // overkill and absorbed damage count for nothing.
        double dealt = Math.max(0, Math.min(event.getNewDamage(), before - entity.getHealth()));
        ServerPlayer player = owner(event.getSource());
        if (dealt <= 0 || !eligible(entity)) return;
        CompoundTag data = mobData(entity);
        // The total includes damage from non-players too, and reward divides by it, so damage not
        // done by players lowers each player's share.
        data.putDouble("total_damage", data.getDouble("total_damage") + dealt);
        if (player != null) {
            if (!data.contains("contributors")) data.put("contributors", new CompoundTag());
            CompoundTag contributors = data.getCompound("contributors");
            CompoundTag contribution = contributors.getCompound(player.getUUID().toString());
            contribution.putDouble("damage", contribution.getDouble("damage") + dealt);
            // The player's level is saved on each hit so it can still be used if they are offline
            // when the reward is paid.
            contribution.putInt("level", RewardBridge.playerLevel(player));
            contributors.put(player.getUUID().toString(), contribution);
            data.putUUID("last_player", player.getUUID());
            data.putLong("last_hit", entity.level().getGameTime());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        // Payment waits until the next server tick, when reward runs.
        if (!event.getEntity().level().isClientSide && eligible(event.getEntity())) DYING.add(event.getEntity());
    }

    private static void reward(LivingEntity entity) {
        // A mob still alive, such as after a cancelled death, gets nothing, and the rewarded flag
        // stops a second payout.
        if (entity.isAlive() || !(entity.level() instanceof ServerLevel level)) return;
        CompoundTag data = mobData(entity);
        if (data.getBoolean("rewarded")) return;
        data.putBoolean("rewarded", true);
        Settings settings = Settings.INSTANCE;
        double total = entity.getAttributeValue(SytetixLeveling.DP);
        CompoundTag contributors = data.getCompound("contributors");
        double trackedDamage = data.getDouble("total_damage");
        for (String key : contributors.getAllKeys()) {
            UUID id;
            // Keys that are not valid UUIDs are skipped.
            try { id = UUID.fromString(key); } catch (IllegalArgumentException ignored) { continue; }
            CompoundTag contribution = contributors.getCompound(key);
            // The divisor is the larger of max health and the tracked damage total. With 40 health
            // and 50 damage tracked, a player's 30 damage is weighed against 50.
            double share = LevelMath.share(total, contribution.getDouble("damage"), Math.max(entity.getMaxHealth(), trackedDamage));
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
            // An online player's current level is used, and an offline one falls back to the saved
            // level, at least 1.
            int playerLevel = player == null ? Math.max(1, contribution.getInt("level")) : RewardBridge.playerLevel(player);
            double amount = share * LevelMath.rewardMultiplier(mobLevel(entity), playerLevel, settings.maximumLevelGap, settings.maximumGapRewardAdjustment);
            // Offline players' rewards are stored by UUID and paid out by login.
            if (player != null) RewardBridge.award(player, amount);
            else PendingRewards.get(level.getServer()).add(id, amount);
        }
    }

    @SubscribeEvent
    public static void xp(LivingExperienceDropEvent event) {
        // Only eligible mobs above level 1 that have an attacking player get bonus experience.
        if (!eligible(event.getEntity()) || mobLevel(event.getEntity()) <= 1 || event.getAttackingPlayer() == null) return;
        Settings settings = Settings.INSTANCE;
        // The bonus is computed in long: level 10 at 5 per level with a maximum of 30 gives 30.
        // The sum is then capped at Integer.MAX_VALUE before the cast.
        long bonus = Math.min(settings.maximumBonusXpPerMob, (long) mobLevel(event.getEntity()) * settings.minecraftXpBonusPerLevel);
        event.setDroppedExperience((int) Math.min(Integer.MAX_VALUE, event.getDroppedExperience() + bonus));
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        // Each queue is copied before iterating and then cleared, and entities that died before
        // their turn are skipped.
        for (LivingEntity entity : new ArrayList<>(JOINING)) if (entity.isAlive()) initialize(entity);
        JOINING.clear();
        for (LivingEntity entity : new ArrayList<>(DYING)) reward(entity);
        DYING.clear();
    }

    @SubscribeEvent
    public static void entityTick(EntityTickEvent.Post event) {
        // Runs once every 20 ticks per living non-player, on the server only.
        if (!(event.getEntity() instanceof LivingEntity entity) || entity instanceof Player || entity.level().isClientSide || entity.tickCount % 20 != 0 || !eligible(entity)) return;
        // Catches eligible mobs that were never initialized, and rescales when the level attribute
        // differs from the level last applied.
        if (!mobData(entity).getBoolean("initialized")) initialize(entity);
        else if (mobLevel(entity) != mobData(entity).getInt("applied_level")) scale(entity, false);
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        // Pays whatever take returns for this player from the server's pending rewards.
        if (event.getEntity() instanceof ServerPlayer player) RewardBridge.award(player, PendingRewards.get(player.serverLevel().getServer()).take(player.getUUID()));
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        JOINING.clear();
        DYING.clear();
        HEALTH_BEFORE.clear();
    }
}
