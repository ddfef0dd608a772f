// Stand-in for NeoForge's RenderGuiEvent: lets mods draw on the HUD of a frame.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.*;
import net.neoforged.bus.api.*;

public abstract class RenderGuiEvent extends Event {
    private final GuiGraphics graphics;

    protected RenderGuiEvent(GuiGraphics graphics) { this.graphics = graphics; }
    public GuiGraphics getGuiGraphics() { return graphics; }

    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics graphics) { super(graphics); }
    }
}
