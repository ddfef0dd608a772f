// Stand-in for Minecraft's Screen: no screen ever opens in the stand-in client.
package net.minecraft.client.gui.screens;

public class Screen {
}
