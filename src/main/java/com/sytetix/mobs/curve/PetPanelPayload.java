/*
 * Carries the pet panel rows from server to client and defines how they are written to and read
 * from the network buffer.
 */
package com.sytetix.mobs.curve;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PetPanelPayload(List<Row> pets) implements CustomPacketPayload {
    public record Row(UUID id, String name, int level, float health, float maximum,
                      double dp, double needed, boolean combat, boolean sitting, float distance) {}
    public static final Type<PetPanelPayload> TYPE = new Type<>(ResourceLocation.parse(
            "sytetix_progressive_mobs:pet_panel"));
    /**
     * encode and decode must handle the same fields in the same order, so adding or changing a Row
     * field needs both sides changed together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PetPanelPayload> CODEC =
            new StreamCodec<>() {
                @Override public PetPanelPayload decode(RegistryFriendlyByteBuf b) {
                    // A negative count or one above 64 is rejected before the list is allocated,
                    // so a malformed packet cannot ask for a huge list.
                    int size = b.readVarInt(); if (size < 0 || size > 64) throw new IllegalArgumentException("Invalid pet panel size");
                    ArrayList<Row> rows = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) rows.add(new Row(b.readUUID(), b.readUtf(160), b.readVarInt(),
                            b.readFloat(), b.readFloat(), b.readDouble(), b.readDouble(), b.readBoolean(), b.readBoolean(), b.readFloat()));
                    // The decoded list is immutable.
                    return new PetPanelPayload(List.copyOf(rows));
                }
                @Override public void encode(RegistryFriendlyByteBuf b, PetPanelPayload p) {
                    b.writeVarInt(p.pets.size());
                    // writeUtf fails on a name longer than 160 characters, so senders must
                    // truncate names as rows does.
                    for (Row r : p.pets) {b.writeUUID(r.id); b.writeUtf(r.name,160); b.writeVarInt(r.level);
                        b.writeFloat(r.health); b.writeFloat(r.maximum); b.writeDouble(r.dp); b.writeDouble(r.needed);
                        b.writeBoolean(r.combat); b.writeBoolean(r.sitting); b.writeFloat(r.distance);}
                }
            };
    @Override public Type<? extends CustomPacketPayload> type() {return TYPE;}
}
