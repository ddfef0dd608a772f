/*
 * Sends each real server player, once a second, a list of their living pets for the client pet
 * HUD. rows gathers owned, non-summon pets within 512 blocks, nearest first and at most 64, and
 * turns each into a PetPanelPayload.Row after refreshing its progression.
 */
package com.sytetix.mobs.curve;

import com.sytetix.mobs.curve.client.PetHud;

import java.util.Comparator;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@EventBusSubscriber(modid = "sytetix_progressive_mobs")
public final class PetNetwork {
    public static void register(RegisterPayloadHandlersEvent event) {
        // Protocol version "1"; the handler queues PetHud.receive on the client's main thread
        // instead of running it on the network thread.
        event.registrar("1").playToClient(PetPanelPayload.TYPE, PetPanelPayload.CODEC,
                (packet, context) -> context.enqueueWork(() -> PetHud.receive(packet)));
    }
    public static List<PetPanelPayload.Row> rows(ServerPlayer owner) {
        // The box query covers a cube reaching 512 blocks out, and the distance test trims it to a
        // sphere. The cast to OwnableEntity relies on isPet passing only such entities.
        return owner.serverLevel().getEntitiesOfClass(LivingEntity.class, owner.getBoundingBox().inflate(512),
                pet -> pet.isAlive() && !IronSummons.isSummon(pet) && PetProgression.isPet(pet)
                        && owner.getUUID().equals(((OwnableEntity) pet).getOwnerUUID())
                        && owner.distanceToSqr(pet) <= 512.0 * 512.0)
                .stream().sorted(Comparator.comparingDouble(owner::distanceToSqr)).limit(64).map(pet -> {
                    PetProgression.update(pet);
                    CompoundTag d = PetProgression.data(pet);
                    String name = pet.getName().getString();
                    // Names are cut to 160 characters, the limit the codec writes and reads.
                    if (name.length() > 160) name = name.substring(0, 160);
                    // needed is sent as 0 once the pet is at the maximum level.
                    return new PetPanelPayload.Row(pet.getUUID(), name, PetProgression.level(pet),
                            pet.getHealth(), pet.getMaxHealth(), d.getDouble("dp"),
                            PetProgression.level(pet) >= PetConfig.max() ? 0 : PetProgression.required(PetProgression.level(pet)),
                            PetProgression.combat(pet), pet instanceof TamableAnimal t && t.isOrderedToSit(), owner.distanceTo(pet));
                }).toList();
    }
    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        // Fake players are skipped; a player with no nearby pets still gets an empty list every
        // second.
        if (event.getEntity() instanceof ServerPlayer p && p.tickCount % 20 == 0 && !(p instanceof FakePlayer)) {
            PacketDistributor.sendToPlayer(p, new PetPanelPayload(rows(p)));
        }
    }
    private PetNetwork() {}
}
