/*
 * Runs the fpm and fmobs command trees from the console and as a second player, checking their
 * exact replies. Covered are summoning at a level, adding, removing and setting levels, info and
 * location reports, and reloads that keep saved levels. It also checks the errors for bad
 * positions, ineligible targets, invalid config files and missing permission.
 */
package com.sytetix.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Server;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    private static final String Z = " @n[type=minecraft:zombie]";

    @Test
    void commandGroupsAtTheConsole(@TempDir Path run) throws Exception {
        // The per-world server config is written before boot, so normalMaximumLevel is 40 from the
        // start.
        Files.writeString(Files.createDirectories(run.resolve("world/serverconfig")).resolve("sytetix-progressive-mobs-pets-server.toml"),
                "[mobLimits]\nnormalMaximumLevel = 40\n");
        Server host = Server.boot(run);
        try {
            assertEquals("Mob settings reloaded; saved levels preserved.\n", host.run("fpm reload"));
            assertTrue(host.run("fpm summon minecraft:zombie 30 1000 64 0").endsWith(" | level 30\n"));
            // 30 plus 5 gives 35. Removing 100 then stops at level 1 rather than going below it.
            assertEquals("Zombie: level 35\n", host.run("fpm level add" + Z + " 5"));
            assertEquals("Zombie: level 1\n", host.run("fpm level remove" + Z + " 100"));
            assertEquals("Zombie: level 12\n", host.run("fpm level set" + Z + " 12"));
            // The fmobs alias replies with nothing here, and the info line below shows the 999
            // held at the configured maximum of 40.
            assertEquals("", host.run("fmobs set" + Z + " 999"));
            String info = host.run("fpm info" + Z);
            // Max health follows 20 × (1 + (level − 1) / 99 × healthBonusAtReference). At level 40
            // with the default 4.0, that is 20 × (1 + 39/99 × 4) ≈ 51.515.
            assertTrue(info.startsWith("minecraft:zombie | level 40 | HP 51.515152/51.515152 | DP 79.4 | boss false | cap 0.0\n"), info);
            // At x=1000 the location level is 11, while the zombie keeps its saved level of 40.
            assertEquals("Dimension minecraft:overworld | structure rule none | location level 11 | DP x1.0 | saved mob level 40\n", host.run("fpm location" + Z));
            assertEquals("Location level 11 | DP multiplier 1.0\n", host.run("fmobs location" + Z));
            Path mobs = run.resolve("config/sytetix_progressive_mobs/mobs.toml");
            String text = Files.readString(mobs);
            // With the bonus at 0, the reload brings the zombie back to its base 20 health while
            // the saved level 40 stays. The original text is written back afterwards.
            Files.writeString(mobs, text.replace("healthBonusAtReference = 4.0", "healthBonusAtReference = 0.0"));
            assertEquals("Mob settings reloaded. Saved levels preserved; location level rules apply to new mobs.\n", host.run("fmobs reload"));
            assertTrue(host.run("fpm info" + Z).startsWith("minecraft:zombie | level 40 | HP 20.0/20.0 |"));
            Files.writeString(mobs, text);
            host.run("fpm reload");
        } finally {
            host.stop();
        }
    }

    @Test
    void errorPaths(@TempDir Path run) throws Exception {
        Server host = Server.boot(run);
        try {
            String notMob = "Entity must be an eligible mob; passive scaling is configurable.\n";
            assertEquals("Position must be in a loaded chunk inside world bounds.\n", host.run("fpm summon minecraft:zombie 5 40000000 64 0"));
            // A passive cow and a non-living end crystal both fail eligibility.
            for (String id : new String[] { "cow", "end_crystal" })
                assertEquals(notMob, host.run("fpm summon minecraft:" + id + " 5"));
            host.run("summon minecraft:wolf 3 64 0");
            host.run("tame @n[type=minecraft:wolf]");
            for (String line : new String[] { "fpm level set Dev 5", "fpm level add @n[type=minecraft:wolf] 5" })
                assertEquals("Select an eligible mob.\n", host.run(line));

            host.run("fpm reload");
            host.run("fpm client reload");
            Path dir = run.resolve("config/sytetix_progressive_mobs"), mobs = dir.resolve("mobs.toml"), client = dir.resolve("client.toml");
            // A single unparsable value (a string for bossDpMultiplier) rejects the whole file.
            // The healthBonusAtReference change in the same write is therefore ignored, and a
            // level 100 zombie still gets 20 × 5 = 100 HP.
            Files.writeString(mobs, Files.readString(mobs).replace("healthBonusAtReference = 4.0", "healthBonusAtReference = 0.0")
                    .replace("bossDpMultiplier = 5.0", "bossDpMultiplier = \"high\""));
            assertEquals("Invalid configuration; previous values kept.\n", host.run("fpm reload"));
            assertEquals("Invalid configuration; keeping previous values.\n", host.run("fmobs reload"));
            assertTrue(host.run("fpm summon minecraft:zombie 100 3 64 0").endsWith(" | level 100\n"));
            assertTrue(host.run("fpm info" + Z).contains(" | HP 100.0/100.0 | "));

            String text = Files.readString(client), invalid = "Invalid mob label preferences; previous settings kept.\n";
            Files.writeString(client, text.replace("#FFAA00", "#00FF00"));
            assertEquals("Mob label preferences reloaded.\n", host.run("fpm client reload"));
            // A colour name in place of a hex code is refused, and sameColor keeps the #00FF00
            // from the last successful reload.
            Files.writeString(client, text.replace("#FFAA00", "orange"));
            assertEquals(invalid, host.run("fpm client reload"));
            assertEquals("#00FF00", MobLabelSettings.INSTANCE.sameColor);
            Files.writeString(client, text);
            Path area = dir.resolve("area_notifications.toml");
            // The client reload also validates area_notifications.toml, and a textScale of 9.0 is
            // refused with the same message.
            Files.writeString(area, Files.readString(area).replace("textScale = 1.5", "textScale = 9.0"));
            assertEquals(invalid, host.run("fpm client reload"));

            host.run("join Bob");
            var bob = host.server.getPlayerList().getPlayerByName("Bob");
            // At permission level 1 the reload commands are not available, so Brigadier reports an
            // unknown command. Level 2 is enough for info.
            bob.permissionLevel = 1;
            for (String line : new String[] { "fpm reload", "fmobs reload" })
                assertTrue(host.run(line, bob).startsWith("Unknown or incomplete command, see below for error\n"));
            bob.permissionLevel = 2;
            assertTrue(host.run("fpm info" + Z, bob).startsWith("minecraft:zombie | level 100 |"));
        } finally {
            host.stop();
        }
    }
}
