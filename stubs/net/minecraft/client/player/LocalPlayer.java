// Stand-in for Minecraft's LocalPlayer: the client's copy of the watched server player (never in a level's entity list).
package net.minecraft.client.player;

import net.minecraft.core.registries.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.*;

public class LocalPlayer extends Player {
    public LocalPlayer(ServerPlayer watched) {
        super(watched.level(), watched.getUUID(), watched.getScoreboardName());
        sync(watched);
    }

    public void sync(ServerPlayer watched) {
        setLevel(watched.level());
        setPos(watched.getX(), watched.getY(), watched.getZ());
        setYRot(watched.getYRot());
        setXRot(watched.getXRot());
        // Copies only base values; Minecraft's attribute packets also carry modifiers.
        BuiltInRegistries.ATTRIBUTE.holders().forEach(holder -> {
            AttributeInstance from = watched.getAttribute(holder), to = getAttribute(holder);
            if (from != null && to != null) to.setBaseValue(from.getBaseValue());
        });
    }
}
