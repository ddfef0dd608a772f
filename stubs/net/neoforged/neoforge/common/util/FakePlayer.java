// Stand-in for NeoForge's FakePlayer.
package net.neoforged.neoforge.common.util;

import net.minecraft.server.level.*;

/**
 * NeoForge's takes a GameProfile.
 */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, String name) { super(level.getServer(), level, name); }
}
