// Stand-in for Minecraft's Component.
package net.minecraft.network.chat;

import net.minecraft.resources.*;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, Style.EMPTY); }
    static MutableComponent name(ResourceLocation id) {
        StringBuilder name = new StringBuilder();
        for (String word : id.getPath().split("_")) name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        return literal(name.toString());
    }
    String getString();
    Style getStyle();
    default MutableComponent copy() { return new MutableComponent(getString(), getStyle()); }
}
