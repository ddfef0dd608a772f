// Stand-in for NeoForge's networking, written from the mod's callers.
package net.neoforged.neoforge.network.registration;

import java.util.*;
import net.minecraft.network.*;
import net.minecraft.network.codec.*;
import net.minecraft.network.protocol.common.custom.*;
import net.minecraft.resources.*;
import net.neoforged.neoforge.network.handling.*;

/**
 * The version string is ignored here, and every registrar adds to one static map, where NeoForge
 * uses the version in channel negotiation.
 */
public class PayloadRegistrar {
    public record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Entry<?>> TO_CLIENT = new HashMap<>();

    public PayloadRegistrar(String version) {}
    public static Entry<?> get(ResourceLocation id) { return TO_CLIENT.get(id); }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), new Entry<>(codec, handler));
        return this;
    }
}
