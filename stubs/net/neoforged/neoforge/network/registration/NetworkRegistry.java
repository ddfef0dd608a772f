// Stand-in for NeoForge's networking, written from the mod's callers.
package net.neoforged.neoforge.network.registration;

import net.minecraft.resources.*;
import net.minecraft.server.network.*;

public final class NetworkRegistry {
    public static boolean hasChannel(ServerGamePacketListenerImpl listener, ResourceLocation id) { return listener != null && PayloadRegistrar.get(id) != null; }
}
