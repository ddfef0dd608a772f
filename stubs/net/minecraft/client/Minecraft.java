// Stand-in for Minecraft's client: one Minecraft in the server's JVM watching a player.
package net.minecraft.client;

import com.mojang.blaze3d.platform.*;
import java.util.*;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.common.util.*;
import net.neoforged.neoforge.event.entity.player.*;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel level;
    public LocalPlayer player;
    public final Options options = new Options();
    public Screen screen;
    public final Font font = new Font();
    private final Window window = new Window(854, 480, 2);
    private ServerPlayer watched;

    public static Minecraft getInstance() { return INSTANCE; }
    public Window getWindow() { return window; }
    public Entity getCameraEntity() { return player; }

    public void watch(ServerPlayer target) {
        watched = target;
        player = null;
        sync();
    }

    private void sync() {
        boolean online = watched != null && watched.connection != null;
        if (!online) player = null;
        else if (player == null) player = new LocalPlayer(watched);
        else player.sync(watched);
        if (!online) level = null;
        else if (level == null || level.shown != watched.level()) level = new ClientLevel(watched.level());
    }

    /**
     * Only ClientTickEvent.Post is posted here, whereas NeoForge posts ClientTickEvent.Pre before
     * each client tick as well.
     */
    public void tick() {
        sync();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public List<String> frame() {
        sync();
        List<String> lines = new ArrayList<>();
        if (player != null) {
            for (Entity entity : player.level().getAllEntities()) {
                if (!(entity instanceof LivingEntity) || entity == watched || player.distanceToSqr(entity) > 64 * 64) continue;
                RenderNameTagEvent event = NeoForge.EVENT_BUS.post(new RenderNameTagEvent(entity, entity.getName(), 1.0F));
                if (event.canRender() == TriState.TRUE) {
                    Integer rgb = event.getContent().getStyle().getColor();
                    lines.add(line("nameplate", event.getContent().getString(), rgb == null ? 0xFFFFFF : rgb));
                }
            }
        }
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        for (GuiGraphics.Text text : graphics.drawn)
            if (text.argb() >>> 24 >= 4) lines.add(line("hud", text.text(), text.argb()));
        return lines;
    }

    private static String line(String kind, String text, int rgb) {
        return String.format("%s \"%s\" #%06X", kind, text, rgb & 0xFFFFFF);
    }

    public List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // The first line is the item's registry id, whereas Minecraft starts a tooltip with the
        // item's display name.
        lines.add(Component.name(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
        return lines;
    }
}
