// Stand-in for Minecraft's GuiGraphics: records the strings drawn (text and ARGB colour) instead of drawing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.*;
import java.util.*;
import net.minecraft.network.chat.*;

public class GuiGraphics {
    public record Text(String text, int argb) {}
    public final List<Text> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int width, height;

    public GuiGraphics(int width, int height) { this.width = width; this.height = height; }
    public PoseStack pose() { return pose; }
    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    /**
     * Draws and records nothing, so backgrounds never show up in drawn; Minecraft paints the
     * rectangle.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int argb) {}
    public int drawString(Font font, Component text, int x, int y, int argb, boolean shadow) {
        drawn.add(new Text(text.getString(), argb));
        return x + font.width(text);
    }
    public int drawString(Font font, String text, int x, int y, int argb, boolean shadow) {
        drawn.add(new Text(text, argb));
        return x + font.width(text);
    }
}
