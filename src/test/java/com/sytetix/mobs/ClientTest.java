/*
 * Drives a booted test server through console lines to check client-side displays: mob nameplates
 * and their colour bands, the area level notice, the pet panel, item tooltips, and the rewrites
 * applied to older client config files. The frame command prints each drawn nameplate and HUD line
 * with its colour, and the assertions search that text. PetHud caches its config behind a static
 * flag, which restartHud clears so the next frame reads pet-hud.toml again.
 */
package com.sytetix.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.mobs.curve.client.PetHud;
import host.Server;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {
    private static final String Z = " @n[type=minecraft:zombie]", W = " @n[type=minecraft:wolf]", DIR = "config/sytetix_progressive_mobs/";

    /**
     * Runs each comma-separated line in order and joins the outputs, so one string scripts a whole
     * scene. A command that itself contains a comma cannot be passed this way.
     */
    private static String run(Server host, String lines) {
        String out = "";
        for (String line : lines.split(",")) out += host.run(line);
        return out;
    }

    /**
     * Resets PetHud's private static loaded flag through reflection. It is called before and after
     * pet-hud.toml changes so that neither this test nor later ones see stale HUD settings.
     */
    private static void restartHud() throws Exception {
        var loaded = PetHud.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
    }

    @Test
    void nameplatesNoticesPetPanelAndTooltips(@TempDir Path dir) throws Exception {
        Server host = Server.boot(dir);
        try {
            String out = run(host, "fpm client reload,fpm summon minecraft:zombie 5 3 64 0,look" + Z + ",frame,tp Dev 3000 64 0,tick step 20,frame,"
                    + "summon minecraft:wolf 3002 64 0.5,tame" + W + ",use minecraft:air" + W + ",tick step 20,frame,"
                    + "tooltip sytetix_progressive_player:rebirth_crystal,tooltip sytetix_progressive_player:ascension_crystal");
            // A level 5 zombie gets a #FF5555 nameplate, and moving Dev to x=3000 raises a "Level
            // 31" notice in the same colour.
            assertTrue(out.contains("\nnameplate \"Zombie  | Lv. 5\" #FF5555\n") && out.contains("\nhud \"Level 31\" #FF5555\n"), out);
            // Using an empty hand on the tamed wolf makes it sit. The panel then lists one pet at
            // level 1 with 8 of 8 health and the [Sit] state.
            assertTrue(out.contains("\nhud \"YOUR PETS  1\" #D6D9E9\nhud \"Wolf\" #F5F6FF\nhud \"Lv. 1\" #BFA4FF\nhud \"8 / 8\" #65D79A\nhud \"2m [Sit]\" #A8B1C6\n"), out);
            assertTrue(out.endsWith("\nRebirth Crystal\nAscension Crystal\nCan also be used on your tamed pets to increase their level.\n"), out);
        } finally {
            host.stop();
        }
    }

    @Test
    void labelBandsAndUnseenMobs(@TempDir Path dir) throws Exception {
        Server host = Server.boot(dir);
        try {
            // With Dev at level 10, level 7 is expected in #FFFFFF and level 8 in #FFAA00. Each
            // band entry holds the level before the quote and the expected colour after it.
            host.dev.getAttribute(SytetixLeveling.MOB_LEVEL).setBaseValue(10);
            run(host, "fpm client reload,fpm summon minecraft:zombie 7 3 64 0,look" + Z);
            for (String band : "7\" #FFFFFF,8\" #FFAA00".split(","))
                assertTrue(run(host, "fpm level set" + Z + " " + band.split("\"")[0] + ",frame").contains("\nnameplate \"Zombie  | Lv. " + band + "\n"), band);
            // These are three zombie positions where no nameplate may be drawn. The last two also
            // turn Dev toward the zombie first.
            for (String at : new String[] { "0.5 64 4", "9 64 0,look" + Z, "4 58 0,look" + Z })
                assertFalse(run(host, "tp" + Z + " " + at + ",frame").contains("nameplate"), at);
        } finally {
            host.stop();
        }
    }

    @Test
    void noticeRulesAndConfigMigrations(@TempDir Path dir) throws Exception {
        Server host = Server.boot(dir);
        try {
            host.run("fpm client reload");
            Path area = dir.resolve(DIR + "area_notifications.toml"), hud = dir.resolve(DIR + "pet-hud.toml");
            Files.writeString(dir.resolve(DIR + "locations.toml"), "[[structures]]\nstructure = \"minecraft:pillager_outpost\"\nlevelOffset = 1.0\n");
            // Raising minimumLevelChange to 2 makes the one-level step from x=3000 to x=3100 too
            // small for a new notice, so "Level 31" stays. The 60 second duration keeps each
            // notice up across the 20 tick steps.
            String text = Files.readString(area).replace("minimumLevelChange = 1", "minimumLevelChange = 2");
            Files.writeString(area, text.replace("durationSeconds = 4.0", "durationSeconds = 60.0"));
            run(host, "fpm reload,fpm client reload");
            // Each step is command=expected text. An empty command first moves Dev into the
            // Nether. Placing a pillager outpost, whose rule has a levelOffset of 1, shows the
            // structure name with level 33.
            for (String step : new String[] { "tp Dev 3000 64 0=Level 31", "tp Dev 3100 64 0=Level 31", "=Level 32",
                    "place structure minecraft:pillager_outpost 3100 64 0=Pillager Outpost · Level 33" }) {
                if (step.startsWith("=")) host.dev.setLevel(host.server.getLevel(Level.NETHER));
                String[] parts = step.split("=");
                assertTrue(run(host, parts[0] + ",tick step 20,frame").contains("hud \"" + parts[1] + "\""), step);
            }
            // A 0.5 second duration plus a 0.5 second fade ends inside the 600 ms sleep, so the
            // next frame draws no notice.
            Files.writeString(area, text.replace("fadeSeconds = 1.0", "fadeSeconds = 0.5").replace("durationSeconds = 4.0", "durationSeconds = 0.5"));
            host.run("fpm client reload");
            Thread.sleep(600);
            assertFalse(host.run("frame").contains("Level"));

            // A file at visualDefaultsVersion 0 is rewritten to version 1 with the new position,
            // offset and scale, while the custom areaLabel is kept. A version 1 file keeps
            // TOP_CENTER as written.
            Files.writeString(area, "visualDefaultsVersion = 0\nposition = \"TOP_CENTER\"\nyOffset = 60\ntextScale = 1.25\nareaLabel = \"Zone\"\n");
            host.run("fpm client reload");
            String migrated = "visualDefaultsVersion = 1\nposition = \"BOTTOM_CENTER\"\nyOffset = 0\ntextScale = 1.5\nareaLabel = \"Zone\"\n";
            assertEquals(migrated, Files.readString(area));
            Files.writeString(area, migrated.replace("BOTTOM", "TOP"));
            host.run("fpm client reload");
            assertEquals("TOP_CENTER", AreaNotifications.Config.INSTANCE.position);

            Files.writeString(hud, "radius = 6.0\nmaximumVisiblePets = 6\n");
            restartHud();
            // Wolves are summoned at x offsets 50, 5, 4, 3, 2 and 1, so five fall inside the 6
            // block radius. maximumVisiblePets is rewritten from 6 to 4 and stamped with
            // layoutRevision 1, so four wolves are listed and the fifth becomes "+ 1 more nearby".
            for (String x : "50 5 4 3 2 1".split(" ")) run(host, "summon minecraft:wolf ~" + x + " ~ ~,tame" + W);
            String frame = run(host, "tick step 20,frame");
            assertTrue(frame.contains("hud \"YOUR PETS  5\"") && frame.contains("hud \"+ 1 more nearby\""), frame);
            assertEquals("radius = 6.0\nmaximumVisiblePets = 4\nlayoutRevision = 1\n", Files.readString(hud));
            restartHud();
        } finally {
            host.stop();
        }
    }
}
