/*
 * Runs two server-side gameplay hooks for pets: scaling damage when a pet deals or takes it, and
 * letting an owner raise a pet's level with ascension crystals. Both paths call
 * PetProgression.update on the pet before reading its level, damage multiplier or resistance.
 */
package com.sytetix.mobs.curve;

import com.sytetix.leveling.Settings;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "sytetix_progressive_mobs")
public final class PetEvents {
    /**
     * Low priority makes this run after higher-priority listeners, so it scales the amount they
     * have already changed.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void damage(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        LivingEntity source = PetRewards.source(event.getSource());
        double damage = event.getAmount();
        // A pet attacker multiplies the damage and a pet victim then reduces it, so both apply
        // when one pet hits another: 10 damage, multiplier 2 and resistance 0.3 give 10 * 2 * 0.7
        // = 14.
        if (source != null) {
            PetProgression.update(source);
            damage *= PetProgression.damageMultiplier(source);
        }
        // Damage that bypasses invulnerability ignores pet resistance.
        if (PetProgression.isPet(event.getEntity())
                && !event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            PetProgression.update(event.getEntity());
            damage *= 1.0 - PetProgression.resistance(event.getEntity());
        }
        // The clamp is done in double before the float cast, so a huge product becomes
        // Float.MAX_VALUE instead of infinity.
        event.setAmount((float) Math.min(Float.MAX_VALUE, damage));
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void crystal(PlayerInteractEvent.EntityInteract event) {
        ItemStack stack = event.getItemStack();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!id.getNamespace().equals("sytetix_progressive_player")) return;
        // Rebirth crystals are refused on any pet.
        if (id.getPath().equals("rebirth_crystal")
                && event.getTarget() instanceof LivingEntity e && PetProgression.isPet(e)) {
            event.setCanceled(true); event.setCancellationResult(InteractionResult.FAIL); return;
        }
        int levels = switch (id.getPath()) {case "ascension_crystal" -> 1; case "greater_ascension_crystal" -> 5; case "grand_ascension_crystal" -> 10; default -> 0;};
        if (levels == 0 || !(event.getTarget() instanceof LivingEntity pet) || !PetProgression.isPet(pet)) return;
        // Once an ascension crystal targets a pet, the interaction is canceled even if a later
        // check stops the level gain, so the entity's own interaction does not run.
        event.setCanceled(true); event.setCancellationResult(InteractionResult.FAIL);
        if (IronSummons.isSummon(pet)) return;
        if (!event.getEntity().getUUID().equals(PetProgression.ownerId(pet))) return;
        if (!Settings.INSTANCE.ascensionCrystalsEnabled || PetConfig.SPEC.isLoaded() && !PetConfig.CRYSTALS.get()) return;
        if (event.getEntity().getCooldowns().isOnCooldown(stack.getItem())) return;
        // The client only reports success; the level, item and cooldown changes are made on the
        // server.
        if (event.getLevel().isClientSide()) {event.setCancellationResult(InteractionResult.SUCCESS); return;}
        PetProgression.update(pet);
        if (PetProgression.level(pet) >= PetConfig.max()) {event.getEntity().displayClientMessage(Component.literal("Maximum pet level reached."), true); return;}
        PetProgression.addLevels(pet, levels);
        // Players in creative mode keep the crystal.
        if (!event.getEntity().getAbilities().instabuild) stack.shrink(1);
        // Seconds are turned into ticks at 20 per second; all three crystal tiers share one
        // cooldown, and a value of 0 sets none.
        int cooldown = 20 * Settings.INSTANCE.ascensionCooldownSeconds;
        for (String path : new String[] {"ascension_crystal","greater_ascension_crystal","grand_ascension_crystal"}) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("sytetix_progressive_player", path));
            if (cooldown > 0) event.getEntity().getCooldowns().addCooldown(item, cooldown);
        }
        event.getEntity().displayClientMessage(Component.literal("Pet level: " + PetProgression.level(pet)), true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
    private PetEvents() {}
}
