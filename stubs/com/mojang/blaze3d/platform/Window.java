// Stand-in for Minecraft's game window: a fixed size and GUI scale, nothing is shown.
package com.mojang.blaze3d.platform;

public record Window(int width, int height, int scale) {
    public int getGuiScaledWidth() { return (width + scale - 1) / scale; }
    public int getGuiScaledHeight() { return (height + scale - 1) / scale; }
}
