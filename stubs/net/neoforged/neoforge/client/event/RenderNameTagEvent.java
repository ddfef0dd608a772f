// Stand-in for NeoForge's RenderNameTagEvent: asks whether and with what text an entity's nameplate renders.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.*;
import net.minecraft.world.entity.*;
import net.neoforged.bus.api.*;
import net.neoforged.neoforge.common.util.*;

public class RenderNameTagEvent extends Event {
    private final Entity entity;
    private final float partialTick;
    private Component content;
    private TriState canRender = TriState.DEFAULT;

    public RenderNameTagEvent(Entity entity, Component content, float partialTick) {
        this.entity = entity; this.content = content; this.partialTick = partialTick;
    }
    public Entity getEntity() { return entity; }
    public Component getContent() { return content; }
    public void setContent(Component content) { this.content = content; }
    public TriState canRender() { return canRender; }
    public void setCanRender(TriState canRender) { this.canRender = canRender; }
    public float getPartialTick() { return partialTick; }
}
