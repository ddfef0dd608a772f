/*
 * Credits damage dealt by pets, directly or through projectiles, to the target, and pays DP from
 * that credit once the target dies. record keeps running damage for each pet in the target's
 * pet_contributors compound, along with the owner's UUID and level. reward runs once per target
 * and gives each credited owner a share of the target's DP, weighted by damage and by the level
 * gap. Combat pets that are not summons also receive a share. Owners who are offline and pets that
 * are not loaded have their shares queued instead.
 */
package com.sytetix.mobs.curve;

import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.leveling.LevelMath;
import com.sytetix.leveling.RewardBridge;
import com.sytetix.leveling.Settings;
import com.sytetix.mobs.Gameplay;
import com.sytetix.mobs.PendingRewards;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

/** Records pet damage on mobs and splits the kill's DP between the pets and their owners. */
public final class PetRewards {
    /**
     * The first match wins: the direct entity, then a projectile's owner, then the attacking
     * entity. isPet accepts only living entities, so the casts hold.
     */
    public static LivingEntity source(DamageSource source) {
        Entity direct = source.getDirectEntity();
        if (PetProgression.isPet(direct)) return (LivingEntity) direct;
        if (direct instanceof Projectile projectile && PetProgression.isPet(projectile.getOwner()))
            return (LivingEntity) projectile.getOwner();

        Entity entity = source.getEntity();
        if (entity == null && source.getDirectEntity() instanceof Projectile projectile) entity = projectile.getOwner();
        return PetProgression.isPet(entity) ? (LivingEntity) entity : null;
    }

    /** Adds positive pet damage against an eligible target to that pet's credit. */
    public static void record(LivingEntity target, DamageSource source, double actualDamage) {
        LivingEntity pet = source(source);
        if (pet == null || actualDamage <= 0 || !Gameplay.eligible(target) || target.level().isClientSide()) return;
        // update refreshes the owner high-water mark stored on the pet, which the offline fallback
        // below reads.
        PetProgression.update(pet);
        Entity owner = PetProgression.owner(pet);
        CompoundTag root = target.getPersistentData().getCompound("sytetix_mob");
        CompoundTag credits = root.getCompound("pet_contributors");
        // Credit is keyed by the pet's UUID string, so repeated hits add up; reward parses the key
        // back into a UUID.
        CompoundTag credit = credits.getCompound(pet.getUUID().toString());
        credit.putDouble("damage", credit.getDouble("damage") + actualDamage);
        if (owner instanceof ServerPlayer player) {
            credit.putUUID("owner", player.getUUID());
            credit.putInt("owner_level", RewardBridge.playerLevel(player));
        } else if (PetProgression.ownerId(pet) != null) {
            // Owner not online: fall back to the owner level high-water stored on the pet.
            credit.putUUID("owner", PetProgression.ownerId(pet));
            credit.putInt("owner_level", Math.max(1, PetProgression.data(pet).getInt("owner_level_high_water")));
        }
        // Summons and non-combat pets are flagged false, so reward pays only their owners.
        credit.putBoolean("combat", PetProgression.combat(pet) && !IronSummons.isSummon(pet));
        // Each level of the nested tags is put back, because getCompound may have returned fresh,
        // unstored tags.
        credits.put(pet.getUUID().toString(), credit); root.put("pet_contributors", credits);
        target.getPersistentData().put("sytetix_mob", root);
    }

    /** Pays out the recorded pet credits once, after the target has died. */
    public static void reward(LivingEntity target) {
        if (target.isAlive() || !(target.level() instanceof ServerLevel world)) return;
        CompoundTag root = target.getPersistentData().getCompound("sytetix_mob");
        // The flag is set before payout, so later calls for the same target pay nothing.
        if (root.getBoolean("pet_rewarded")) return; root.putBoolean("pet_rewarded", true);
        CompoundTag credits = root.getCompound("pet_contributors");
        // The divisor is at least max health. Example: 10 pet damage on a 20-health target with no
        // recorded total is weighed against 20.
        double total = Math.max(target.getMaxHealth(), root.getDouble("total_damage"));
        for (String key : credits.getAllKeys()) {
            UUID petId;
            try { petId = UUID.fromString(key); } catch (IllegalArgumentException ignored) { continue; }
            // A credit recorded with no known owner pays nothing, not even to the pet.
            CompoundTag credit = credits.getCompound(key); if (!credit.hasUUID("owner")) continue;
            UUID ownerId = credit.getUUID("owner");
            ServerPlayer owner = world.getServer().getPlayerList().getPlayer(ownerId);
            // An online owner's current level wins over the level captured at the hit.
            int ownerLevel = owner == null ? Math.max(1, credit.getInt("owner_level"))
                    : RewardBridge.playerLevel(owner);
            double amount = LevelMath.share(target.getAttributeValue(SytetixLeveling.DP), credit.getDouble("damage"), total)
                    * LevelMath.rewardMultiplier(Gameplay.mobLevel(target), ownerLevel,
                    Settings.INSTANCE.maximumLevelGap, Settings.INSTANCE.maximumGapRewardAdjustment);
            double ownerAmount = amount * PetConfig.val(PetConfig.OWNER_REWARD, 1.0);
            if (owner != null) RewardBridge.award(owner, ownerAmount);
            else PendingRewards.get(world.getServer()).add(ownerId, ownerAmount);
            // Only credits flagged as combat go on to pay the pet.
            if (!credit.getBoolean("combat")) continue;
            LivingEntity pet = null;
            // Every loaded level is searched. An unloaded pet's award is queued in PendingPetDp,
            // and update redeems it later.
            for (ServerLevel level : world.getServer().getAllLevels()) {
                if (level.getEntity(petId) instanceof LivingEntity living) { pet = living; break; }
            }
            double award = amount * PetConfig.val(PetConfig.PET_REWARD, 1.0);
            if (pet != null && PetProgression.isPet(pet)) PetProgression.addDp(pet, award);
            else PendingPetDp.get(world.getServer()).add(petId, award);
        }
    }

    private PetRewards() {}
}
