// Stand-in for Minecraft's Font: every character is 6 px wide, bold ones 7.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(String text) { return text.length() * 6; }
    public int width(Component text) { return text.getString().length() * (text.getStyle().isBold() ? 7 : 6); }
    public String plainSubstrByWidth(String text, int maxWidth) { return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth) / 6)); }
}
