// Stand-in for NeoForge's networking, written from the mod's callers.
package net.neoforged.neoforge.network;

import java.util.concurrent.*;
import java.util.function.*;
import net.minecraft.network.*;
import net.minecraft.network.protocol.common.custom.*;
import net.minecraft.server.level.*;
import net.neoforged.neoforge.network.handling.*;
import net.neoforged.neoforge.network.registration.*;

/**
 * Unlike NeoForge, which sends the payload over the connection, this stub encodes it and, when
 * CLIENT accepts the player, decodes it and runs the handler at once.
 */
public final class PacketDistributor {
    public static Predicate<ServerPlayer> CLIENT = player -> false;

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        send(player, payload);
        for (CustomPacketPayload next : more) send(player, next);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Entry<T> entry = (PayloadRegistrar.Entry<T>) PayloadRegistrar.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Unknown payload type " + payload.type().id() + ": no handler registered");
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        entry.codec().encode(buffer, (T) payload);
        if (!CLIENT.test(player)) return;
        RegistryFriendlyByteBuf received = new RegistryFriendlyByteBuf(buffer.toByteArray());
        T copy = entry.codec().decode(received);
        if (received.readableBytes() > 0) throw new IllegalStateException("Payload " + payload.type().id() + " has " + received.readableBytes() + " bytes left after decoding");
        entry.handler().handle(copy, new IPayloadContext() {
            public CompletableFuture<Void> enqueueWork(Runnable task) { task.run(); return CompletableFuture.completedFuture(null); }
        });
    }
}
