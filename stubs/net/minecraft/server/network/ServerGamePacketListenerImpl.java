// Stand-in for Minecraft's ServerGamePacketListenerImpl.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }
}
