/*
 * Holds client nameplate preferences read from client.toml in the mobs config directory. The file
 * is written from DEFAULT when missing, parsed as TOML, converted to JSON and bound with Gson. The
 * result is validated before INSTANCE is replaced, so a bad file leaves the previous settings
 * active and load returns false. color picks one of three colours by comparing the mob's level
 * with a band around the player's level.
 */
package com.sytetix.mobs;

import com.electronwill.nightconfig.toml.TomlParser;
import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.leveling.SplitConfig;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;

public final class MobLabelSettings {
    /**
     * Written verbatim only when no file exists; its keys must match the field names below for
     * Gson to bind them.
     */
    public static final String DEFAULT = """
            # Local mob nameplates. Reopen the world after editing, or use /fpm client reload.
            enabled = true
            # Only the mob under the crosshair is labelled. Blocks obscure labels.
            maximumDistance = 8.0
            # Same-level band: player level times (1 +/- fraction). Endpoints included.
            sameLevelFraction = 0.20
            weakColor = "#FFFFFF"
            sameColor = "#FFAA00"
            strongColor = "#FF5555"
            # Uses Minecraft's existing nameplate background and text background opacity setting.
            """;

    /**
     * Replaced wholesale by a successful load rather than edited in place.
     */
    public static MobLabelSettings INSTANCE = new MobLabelSettings();
    /**
     * Gson creates the object through the no-arg constructor, so keys missing from the file keep
     * these initial values.
     */
    public boolean enabled = true;
    public double maximumDistance = 8.0;
    public double sameLevelFraction = 0.20;
    public String weakColor = "#FFFFFF";
    public String sameColor = "#FFAA00";
    public String strongColor = "#FF5555";

    public static boolean load() {
        try {
            Path path = SplitConfig.mobsDirectory().resolve("client.toml");
            Files.createDirectories(path.getParent());
            if (!Files.exists(path)) {
                Files.writeString(path, DEFAULT);
            }
            MobLabelSettings loaded = new Gson().fromJson(
                    SplitConfig.toJson(new TomlParser().parse(Files.readString(path))),
                    MobLabelSettings.class);
            // Distance must be finite and within 0..128 blocks, and the fraction finite and within
            // 0..1.
            if (!Double.isFinite(loaded.maximumDistance) || loaded.maximumDistance < 0.0
                    || loaded.maximumDistance > 128.0
                    || !Double.isFinite(loaded.sameLevelFraction)
                    || loaded.sameLevelFraction < 0.0 || loaded.sameLevelFraction > 1.0) {
                throw new IllegalArgumentException("Invalid label bounds");
            }
            for (String color : new String[] { loaded.weakColor, loaded.sameColor, loaded.strongColor }) {
                // Exactly '#' plus six hex digits, because color strips the '#' and parses the
                // rest as base 16.
                if (color == null || !color.matches("#[0-9a-fA-F]{6}")) {
                    throw new IllegalArgumentException("Use #RRGGBB colors");
                }
            }
            INSTANCE = loaded;
            return true;
        } catch (Exception error) {
            SytetixLeveling.LOG.error("Invalid mob client.toml; keeping previous label settings", error);
            return false;
        }
    }

    /**
     * With player level 20 and fraction 0.2, the band is 16..24 inclusive: mob level 15 gets the
     * weak colour, 16 to 24 the same colour, and 25 the strong colour.
     */
    public int color(int playerLevel, int mobLevel) {
        String color = mobLevel < playerLevel * (1.0D - sameLevelFraction) ? weakColor
                : mobLevel > playerLevel * (1.0D + sameLevelFraction) ? strongColor : sameColor;
        return Integer.parseInt(color.substring(1), 16);
    }
}
