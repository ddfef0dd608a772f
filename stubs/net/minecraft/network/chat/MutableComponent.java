// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.function.*;
import net.minecraft.*;

public class MutableComponent implements Component {
    private final String text;
    private Style style;

    MutableComponent(String text, Style style) { this.text = text; this.style = style; }
    @Override public String getString() { return text; }
    @Override public Style getStyle() { return style; }
    public MutableComponent withStyle(UnaryOperator<Style> change) { style = change.apply(style); return this; }
    /**
     * Sets only the colour, whereas Minecraft also applies bold, italic and the other formats.
     */
    public MutableComponent withStyle(ChatFormatting format) { style = style.withColor(format.getColor()); return this; }
    @Override public String toString() { return text; }
}
