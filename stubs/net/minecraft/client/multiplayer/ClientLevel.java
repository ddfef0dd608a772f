// Stand-in for Minecraft's ClientLevel: a marker for the level the client shows.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel {
    public final Level shown;

    public ClientLevel(Level shown) { this.shown = shown; }
}
