// Stand-in for Minecraft's Style.
package net.minecraft.network.chat;

public record Style(Integer color, boolean bold) {
    public static final Style EMPTY = new Style(null, false);
    public Integer getColor() { return color; }
    public boolean isBold() { return bold; }
    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF, bold); }
    /**
     * Null gives false here; Minecraft keeps it unset.
     */
    public Style withBold(Boolean value) { return new Style(color, Boolean.TRUE.equals(value)); }
}
