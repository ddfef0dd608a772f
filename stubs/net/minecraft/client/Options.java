// Stand-in for Minecraft's client options: only the hide-GUI toggle.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
