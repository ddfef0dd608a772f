/*
 * Tracks where each server player stands and shows a short on-screen level notice on the client
 * when that changes. Once per second the server resolves the player's area level and structure
 * through LocationScaling. It compares the result with the last state announced to that player and
 * sends a Notice payload when the structure or dimension differs, or when the level has moved far
 * enough. On the client, the registered handler passes the payload to the swappable receiver,
 * which Client.init points at its own notice and timestamp fields. The render hook then draws and
 * fades that notice. Config reads area_notifications.toml, migrates old stock values once,
 * validates the result, and only then replaces the shared instance.
 */
package com.sytetix.mobs;

import com.electronwill.nightconfig.toml.TomlParser;
import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.leveling.SplitConfig;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Temporary server-to-client notices for area/structure-specific level changes. */
public final class AreaNotifications {
    /**
     * Payloads are dropped until Client.init replaces this no-op, so a side that never calls init
     * ignores notices.
     */
    private static Consumer<Notice> receiver = notice -> {};
    /**
     * Holds the last state announced, not the last one sampled. With minimumLevelChange 3, levels
     * 10, 11, 12, 13 announce only at 13, because each is compared with 10.
     */
    private static final Map<ServerPlayer, Previous> previous = new WeakHashMap<>();

    /**
     * An empty structure string means a plain area notice with no structure.
     */
    public record Notice(int level, String structure) implements CustomPacketPayload {
        public static final Type<Notice> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sytetix_progressive_mobs", "area_level"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Notice> CODEC = new StreamCodec<>() {
            // Reads must follow the encode order: a var-int level, then a UTF string capped at 256
            // characters.
            public Notice decode(RegistryFriendlyByteBuf b) { return new Notice(b.readVarInt(), b.readUtf(256)); }
            public void encode(RegistryFriendlyByteBuf b, Notice p) { b.writeVarInt(p.level); b.writeUtf(p.structure, 256); }
        };
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The handler reads receiver on each call, so a receiver swapped in later still gets
        // payloads.
        event.registrar("1").playToClient(Notice.TYPE, Notice.CODEC, (payload, ctx) -> receiver.accept(payload));
    }

    public static void tick(PlayerTickEvent.Post event) {
        // The check runs once every 20 ticks for each server player with a live connection.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0 || player.connection == null) return;
        // Skip clients that have not registered the notice channel.
        if (!NetworkRegistry.hasChannel(player.connection, Notice.TYPE.id())) return;

        LocationScaling.Result location = LocationScaling.resolve(player);
        String dimension = player.level().dimension().location().toString();
        Previous old = previous.get(player);
        Previous current = new Previous(dimension, location.structure(), location.level());
        // The first sample after join or after the entry is dropped announces, because old is
        // null. A dimension change announces even if the structure selector stays the same.
        boolean structureChanged = old == null || !old.dimension.equals(dimension) || !old.structure.equals(current.structure);
        // The level is compared against the last announced level, so small steps add up until they
        // reach the threshold.
        boolean levelChanged = old != null && Math.abs(old.level - current.level) >= Config.INSTANCE.minimumLevelChange;
        if (structureChanged || levelChanged) {
            // Previous is updated only when a notice is sent, which keeps the comparison base from
            // drifting.
            previous.put(player, current);
            PacketDistributor.sendToPlayer(player, new Notice(current.level, current.structure));
        }
    }

    private record Previous(String dimension, String structure, int level) {}

    /** Notice settings read from area_notifications.toml. */
    public static final class Config {
        /**
         * Whole objects are swapped in only after a load passes validation, so readers never see a
         * half-applied config.
         */
        public static Config INSTANCE = new Config();

        public boolean enabled = true;
        public int minimumLevelChange = 1;
        public double durationSeconds = 4.0;
        public double fadeSeconds = 1.0;
        public String position = "BOTTOM_CENTER";
        public int xOffset = 0;
        public int yOffset = 0;

        /**
         * A file without this key stays at 0 here and so goes through the one-time migration in
         * load.
         */
        public int visualDefaultsVersion = 0;
        public boolean bold = true;
        public boolean textShadow = false;
        public double textScale = 1.5;
        /**
         * With player level 50 and 0.20, a notice level below 40 uses weakColor, above 60 uses
         * strongColor, and 40 through 60 inclusive uses sameColor.
         */
        public double sameLevelFraction = 0.20;
        public String weakColor = "#FFFFFF";
        public String sameColor = "#FFAA00";
        public String strongColor = "#FF5555";
        public String areaLabel = "Level";
        public String structureLevelLabel = "Level";
        public Map<String, String> structureNames = new HashMap<>();

        /**
         * The written template already carries visualDefaultsVersion = 1, so a freshly created
         * file skips migration.
         */
        public static final String DEFAULT = """
                # Temporary area and configured structure notices. /fpm client reload reloads client preferences.
                enabled = true
                # Server: announce after this many levels of change. Structure/dimension changes always announce.
                minimumLevelChange = 1
                # Client: total visible time and the final fade-out duration, in seconds.
                durationSeconds = 4.0
                fadeSeconds = 1.0
                # TOP_CENTER, CENTER, or BOTTOM_CENTER. Positive offsets move right/down.
                position = "BOTTOM_CENTER"
                xOffset = 0
                yOffset = 0
                textScale = 1.5
                bold = true
                textShadow = false
                # Internal marker: stock old settings migrate once; custom settings are preserved.
                visualDefaultsVersion = 1
                # Below 80% = weak; above 120% = strong. Endpoints use sameColor.
                sameLevelFraction = 0.20
                weakColor = "#FFFFFF"
                sameColor = "#FFAA00"
                strongColor = "#FF5555"
                areaLabel = "Level"
                structureLevelLabel = "Level"
                # Optional names keyed by the exact selector in locations.toml, including # for tags.
                [structureNames]
                # "minecraft:fortress" = "Nether Fortress"
                """;

        /**
         * Returns false after logging on any I/O, parse, or validation failure, and INSTANCE then
         * keeps its earlier value.
         */
        public static boolean load() {
            try {
                Path path = SplitConfig.mobsDirectory().resolve("area_notifications.toml");
                Files.createDirectories(path.getParent());
                if (!Files.exists(path)) Files.writeString(path, DEFAULT);
                String text = Files.readString(path);
                // TOML is converted to JSON and bound by Gson, so keys missing from the file keep
                // the field initializer values.
                Config next = new Gson().fromJson(SplitConfig.toJson(new TomlParser().parse(text)), Config.class);
                // Only values equal to the old stock defaults are rewritten, both in the object
                // and in the file text through line-anchored regexes. For example, TOP_CENTER with
                // offsets 0 and 60 becomes BOTTOM_CENTER with yOffset 0, while customised values
                // are left alone.
                if (next.visualDefaultsVersion < 1) {
                    if (next.position.equals("TOP_CENTER") && next.xOffset == 0 && next.yOffset == 60) {
                        next.position = "BOTTOM_CENTER";
                        next.yOffset = 0;
                        text = text.replaceAll("(?m)^position\\s*=.*$", "position = \"BOTTOM_CENTER\"")
                                .replaceAll("(?m)^yOffset\\s*=.*$", "yOffset = 0");
                    }
                    if (next.textScale == 1.25) {
                        next.textScale = 1.5;
                        text = text.replaceAll("(?m)^textScale\\s*=.*$", "textScale = 1.5");
                    }
                    if (next.areaLabel.equals("Area Level")) {
                        next.areaLabel = "Level";
                        text = text.replaceAll("(?m)^areaLabel\\s*=.*$", "areaLabel = \"Level\"");
                    }
                    next.visualDefaultsVersion = 1;
                    // Existing marker lines are stripped and one marker is placed first. This
                    // keeps it top-level in TOML, ahead of the [structureNames] table header that
                    // would otherwise claim it.
                    Files.writeString(path, "visualDefaultsVersion = 1\n"
                            + text.replaceAll("(?m)^visualDefaultsVersion\\s*=.*\\R?", ""));
                }
                // fadeSeconds may not exceed durationSeconds. A zero fade is allowed and is
                // handled by render as no fade.
                if (next.minimumLevelChange < 1 || !Double.isFinite(next.durationSeconds) || next.durationSeconds <= 0.0
                        || next.durationSeconds > 60.0 || !Double.isFinite(next.fadeSeconds) || next.fadeSeconds < 0.0
                        || next.fadeSeconds > next.durationSeconds
                        || !Double.isFinite(next.textScale) || next.textScale < 0.25 || next.textScale > 4.0
                        || !Double.isFinite(next.sameLevelFraction) || next.sameLevelFraction < 0.0 || next.sameLevelFraction > 1.0
                        || !Set.of("TOP_CENTER", "CENTER", "BOTTOM_CENTER").contains(next.position)) {
                    throw new IllegalArgumentException("Invalid area notification settings");
                }
                // Render parses the six digits after # as hex, so anything else is rejected here.
                for (String color : List.of(next.weakColor, next.sameColor, next.strongColor)) {
                    if (!color.matches("#[0-9a-fA-F]{6}")) throw new IllegalArgumentException("Use #RRGGBB colors");
                }
                INSTANCE = next;
                return true;
            } catch (Exception e) {
                SytetixLeveling.LOG.error("Invalid area_notifications.toml; keeping previous settings", e);
                return false;
            }
        }
    }

    public static final class Client {
        /**
         * These fields are written by the receiver and read by render. The timestamp comes from
         * System.nanoTime, so display time follows wall-clock time, not ticks.
         */
        private static Notice notice;
        private static long started;

        public static void init() {
            Config.load();
            receiver = received -> { notice = received; started = System.nanoTime(); };
            NeoForge.EVENT_BUS.addListener(Client::render);
            NeoForge.EVENT_BUS.addListener(Client::tick);
        }

        private static void tick(ClientTickEvent.Post event) {
            // Clears the notice when no world is loaded, so it does not reappear on the next join.
            if (Minecraft.getInstance().level == null) notice = null;
        }

        /**
         * A configured name wins. Otherwise the part after the first colon is title-cased on
         * spaces, underscores, and slashes: "minecraft:ancient_city" gives "Ancient City", and
         * "#minecraft:village/plains" gives "Village Plains". Without a colon, the whole selector
         * is used.
         */
        private static String structureName(String selector) {
            String configured = Config.INSTANCE.structureNames.get(selector);
            if (configured != null) return configured;
            String path = selector.substring(selector.indexOf(':') + 1).replace('_', ' ').replace('/', ' ');
            StringBuilder result = new StringBuilder();
            for (String word : path.split(" ")) {
                if (word.isEmpty()) continue;
                if (!result.isEmpty()) result.append(' ');
                result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            return result.toString();
        }

        private static void render(RenderGuiEvent.Post event) {
            Minecraft minecraft = Minecraft.getInstance();
            Config config = Config.INSTANCE;
            if (notice == null || minecraft.player == null || !config.enabled
                    || minecraft.options.hideGui || minecraft.screen != null) return;
            double seconds = (System.nanoTime() - started) / 1_000_000_000.0;
            if (seconds >= config.durationSeconds) { notice = null; return; }
            // Opacity stays full until the last fadeSeconds, then falls linearly. With duration 4
            // and fade 1, at 3.5 s fade is 0.5 and alpha is 127.
            double fade = config.fadeSeconds == 0.0 ? 1.0 : Math.min(1.0, (config.durationSeconds - seconds) / config.fadeSeconds);
            int alpha = (int) (255 * fade);
            // Vanilla font rendering treats a colour whose alpha is below 4 as fully opaque, so
            // these last frames are skipped instead.
            if (alpha < 4) return;
            // The player level is floored at 1, so the colour band never collapses to zero.
            int playerLevel = (int) Math.max(1.0, minecraft.player.getAttributeValue(SytetixLeveling.MOB_LEVEL));
            String color = notice.level < playerLevel * (1.0 - config.sameLevelFraction) ? config.weakColor
                    : notice.level > playerLevel * (1.0 + config.sameLevelFraction) ? config.strongColor : config.sameColor;

            Component text = notice.structure.isEmpty() ? Component.literal(config.areaLabel + " " + notice.level)
                    : Component.literal(structureName(notice.structure) + " · " + config.structureLevelLabel + " " + notice.level);
            GuiGraphics graphics = event.getGuiGraphics();
            int centerX = minecraft.getWindow().getGuiScaledWidth() / 2 + config.xOffset;
            // TOP_CENTER falls to the default and anchors at the top edge; BOTTOM_CENTER anchors
            // 60 scaled pixels above the bottom.
            int baseY = switch (config.position) {
                case "CENTER" -> minecraft.getWindow().getGuiScaledHeight() / 2;
                case "BOTTOM_CENTER" -> minecraft.getWindow().getGuiScaledHeight() - 60;
                default -> 0;
            };
            int y = baseY + config.yOffset;
            graphics.pose().pushPose();
            // Translating before scaling makes the text grow around the anchor point. The
            // half-width offset is measured unscaled, which matches the scaled coordinate space.
            graphics.pose().translate(centerX, y, 0);
            graphics.pose().scale((float) config.textScale, (float) config.textScale, 1F);
            Component styled = text.copy().withStyle(style -> style.withBold(config.bold));
            int x = -minecraft.font.width(styled) / 2;
            // The alpha goes into the top byte and is ORed with the RRGGBB value parsed from the
            // validated colour string.
            graphics.drawString(minecraft.font, styled, x, 0, alpha << 24 | Integer.parseInt(color.substring(1), 16), config.textShadow);
            graphics.pose().popPose();
        }
    }
}
