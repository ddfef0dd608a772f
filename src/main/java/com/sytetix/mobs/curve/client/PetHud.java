/*
 * Client-side panel that lists the player's nearby pets from the latest server payload. `receive`
 * stores the rows and a timestamp in shared static fields, and `render` reads them after each GUI
 * frame. On first render, `load` reads local TOML preferences once. `render` hides the panel when
 * the data is more than five seconds old, a screen is open or the GUI is hidden. It filters rows
 * by radius, sorts the most injured first, and draws up to `maxPets` cards under a scale
 * transform.
 */
package com.sytetix.mobs.curve.client;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.sytetix.mobs.curve.PetPanelPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.slf4j.LoggerFactory;

@EventBusSubscriber(modid = "sytetix_progressive_mobs", value = Dist.CLIENT)
public final class PetHud {
    /**
     * Rows from the most recent payload, cleared whenever there is no player or level, so rows
     * from an earlier world are not drawn.
     */
    private static List<PetPanelPayload.Row> pets = List.of();
    /**
     * Millisecond time of the last payload; its initial 0 keeps the panel hidden until the first
     * payload arrives.
     */
    private static long received;
    /**
     * `loaded` is set before any file access, so a failing file is tried only once and the
     * fallback values stay in use instead of being retried every frame.
     */
    private static boolean loaded, enabled = true;
    /**
     * Fallback values used when the file is unreadable or a key is absent; they match the template
     * written below.
     */
    private static double scale = 0.85, radius = 100;
    private static int xOffset = 8, yOffset = 0, maxPets = 4;

    /**
     * Replaces the whole list rather than merging, so pets missing from the new payload disappear.
     */
    public static void receive(PetPanelPayload payload) {
        pets = payload.pets();
        received = System.currentTimeMillis();
    }

    private static void load() {
        if (loaded) return;
        loaded = true;
        try {
            Path file = FMLPaths.CONFIGDIR.get().resolve("sytetix_progressive_mobs/pet-hud.toml");
            Files.createDirectories(file.getParent());
            if (!Files.exists(file))
                Files.writeString(file, """
                        # Local pet panel preferences. Restart after editing.
                        enabled = true
                        # Left edge offset and vertical offset from screen middle.
                        xOffset = 8
                        yOffset = 0
                        scale = 0.85
                        radius = 100.0
                        maximumVisiblePets = 4
                        """);
            CommentedConfig config = new TomlParser().parse(Files.readString(file));
            // Older files without a layout revision get the old default of 6 visible pets lowered to 4
            if (((Number) config.getOrElse("layoutRevision", 0)).intValue() < 1) {
                String text = Files.readString(file).replaceAll("(?m)^maximumVisiblePets\\s*=\\s*6\\s*$",
                        "maximumVisiblePets = 4");
                text = text.replaceAll("(?m)^layoutRevision\\s*=.*$", "") + "\nlayoutRevision = 1\n";
                Files.writeString(file, text);
                config = new TomlParser().parse(text);
            }
            // A key holding the wrong type throws here and lands in the catch below; fields
            // assigned earlier in this sequence keep their parsed values.
            enabled = (Boolean) config.getOrElse("enabled", true);
            xOffset = ((Number) config.getOrElse("xOffset", 8)).intValue();
            yOffset = ((Number) config.getOrElse("yOffset", 0)).intValue();
            // Clamped ranges: scale 0.5–2, radius 1–512, visible pets 1–16; for example a scale of
            // 3 becomes 2.
            scale = Math.max(.5, Math.min(2, ((Number) config.getOrElse("scale", .85)).doubleValue()));
            radius = Math.max(1, Math.min(512, ((Number) config.getOrElse("radius", 100.0)).doubleValue()));
            maxPets = Math.max(1, Math.min(16, ((Number) config.getOrElse("maximumVisiblePets", 4)).intValue()));
        } catch (Exception ex) {
            LoggerFactory.getLogger("SytetixPetHud").warn("Invalid pet HUD preferences; using defaults", ex);
        }
    }

    /**
     * Rounds up and floors at zero with US digit grouping: 1234.2 gives "1,235" and -3 gives "0".
     */
    private static String number(double value) {
        return NumberFormat.getIntegerInstance(Locale.US).format(Math.max(0, Math.ceil(value)));
    }

    /**
     * Shortens large values to one decimal, so 1,500,000 gives "1.5M" and 2,340 gives "2.3k".
     * Anything below 1,000 goes through `number`, so 999.5 prints as "1,000".
     */
    private static String compact(double value) {
        if (value >= 1_000_000) return String.format(Locale.ROOT, "%.1fM", value / 1_000_000);
        if (value >= 1_000) return String.format(Locale.ROOT, "%.1fk", value / 1_000);
        return number(value);
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            pets = List.of();
            return;
        }
        load();
        if (!enabled || mc.screen != null || mc.options.hideGui || System.currentTimeMillis() - received > 5000) return;
        // Sorting by health fraction puts the most injured pet first, with a non-positive maximum
        // counted as 0 to avoid dividing by zero. Ties are ordered by distance, nearest first.
        List<PetPanelPayload.Row> visible = pets.stream()
                .filter(p -> p.distance() <= radius)
                .sorted(Comparator.comparingDouble(
                        (PetPanelPayload.Row p) -> p.maximum() <= 0 ? 0.0 : p.health() / p.maximum())
                        .thenComparingDouble(PetPanelPayload.Row::distance)).toList();
        if (visible.isEmpty()) return;
        GuiGraphics g = event.getGuiGraphics();
        // Drawing happens under a scale transform, so the layout works in scaled units: a GUI
        // height of 240 at scale 0.85 gives 282.
        int screenHeight = (int) (g.guiHeight() / scale), screenWidth = (int) (g.guiWidth() / scale);
        // Rows that fit vertically are (282 - 36) / 30 = 8, then limited by `maxPets` and the
        // visible count; at least one row is always allowed.
        int count = Math.min(Math.min(maxPets, visible.size()), Math.max(1, (screenHeight - 36) / 30));
        // The height is a 14-pixel header plus 30 per row plus 12 for the overflow line. With 4 of
        // 5 shown it is 146, centred at y = (282 - 146) / 2 = 68 before `yOffset`. `x` keeps the
        // 154-wide panel on screen, and `y` keeps 6-pixel margins.
        int height = 14 + count * 30 + (visible.size() > count ? 12 : 0), x = Math.max(0, Math.min(screenWidth - 154, xOffset)),
                y = Math.max(6, Math.min(screenHeight - height - 6, (screenHeight - height) / 2 + yOffset));
        // The push/pop pair keeps this scale from affecting later HUD drawing.
        g.pose().pushPose();
        g.pose().scale((float) scale, (float) scale, 1);
        g.drawString(mc.font, "YOUR PETS  " + visible.size(), x + 5, y, 0xFFD6D9E9, false);
        for (int i = 0; i < count; i++) {
            PetPanelPayload.Row pet = visible.get(i);
            int top = y + 14 + i * 30;
            // The fraction is clamped to 0–1 so the bar never overflows; below 0.25 the accent
            // turns red.
            double health = pet.maximum() <= 0
                    ? 0
                    : Math.max(0, Math.min(1, pet.health() / pet.maximum()));
            int color = health < .25 ? 0xFFFF5555 : 0xFF65D79A;
            g.fill(x, top, x + 150, top + 28, 0xCF10141F);
            g.fill(x, top, x + 2, top + 28, color);
            // The name is cut to the width left after the level text, but never below 15 pixels.
            String level = "Lv. " + pet.level(), name = mc.font.plainSubstrByWidth(pet.name(), Math.max(15, 136 - mc.font.width(level) - 6));
            g.drawString(mc.font, name, x + 6, top + 3, 0xFFF5F6FF, false);
            g.drawString(mc.font, level, x + 145 - mc.font.width(level), top + 3, 0xFFBFA4FF, false);
            String hp = compact(pet.health()) + " / " + compact(pet.maximum()), distance = Math.round(pet.distance()) + "m" +
                    (pet.sitting() ? " [Sit]" : "");
            g.drawString(mc.font, hp, x + 6, top + 13, color, false);
            g.drawString(mc.font, distance, x +
                            145 - mc.font.width(distance),
                    top + 13, 0xFFA8B1C6, false);
            g.fill(x + 6, top + 23, x + 145, top + 25, 0xFF293140);
            // The bar spans 139 pixels, so half health fills 70 (139 × 0.5 = 69.5, rounded).
            g.fill(x + 6, top + 23, x + 6 + (int) Math.round(139 * health), top + 25, color);
            if (pet.combat()) {
                // Progress toward `needed` is drawn only for combat pets; a non-positive `needed`
                // shows a full bar.
                double dp = pet.needed() <= 0 ? 1 : Math.max(0, Math.min(1, pet.dp() / pet.needed()));
                g.fill(x + 6, top + 27, x + 145, top + 28, 0xFF293140);
                g.fill(x + 6, top + 27, x + 6 + (int) Math.round(139 * dp), top + 28, 0xFFAD8FFF);
            }
        }
        // Rows cut off by `count` are summarised here rather than drawn.
        if (visible.size() > count)
            g.drawString(mc.font, "+ " + (visible.size() - count) + " more nearby", x + 7, y + 14 + count * 30, 0xFFA8B1C6, false);
        g.pose().popPose();
    }

    private PetHud() {
    }
}
