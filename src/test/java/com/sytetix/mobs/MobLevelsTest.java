/*
 * Checks how a mob's level is chosen and applied. The tests cover distance scaling with spread,
 * structure rules with priority and tags, per-dimension transforms, the boss minimum level and
 * damage cap, eligibility, and the mob limit caps with their bypass switches. Each test starts
 * from empty mobs.toml and locations.toml, so defaults apply unless it writes its own. The config
 * helper rewrites both files and requires the reload reply.
 */
package com.sytetix.mobs;

import static org.junit.jupiter.api.Assertions.*;

import com.sytetix.leveling.Settings;
import com.sytetix.mobs.curve.*;
import host.Server;
import java.nio.file.*;
import java.util.Arrays;
import java.util.regex.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class MobLevelsTest {
    static final String N = "execute in minecraft:the_nether run ", Z = " @n[type=zombie]";
    @TempDir Path dir;
    Server host;

    @BeforeEach void boot() throws Exception { host = Server.boot(dir); config("", ""); }
    /**
     * A fresh Settings after each test keeps one test's config from reaching the next.
     */
    @AfterEach void stop() { host.stop(); Settings.INSTANCE = new Settings(); }

    void config(String mobs, String locations) throws Exception {
        Path config = Files.createDirectories(dir.resolve("config/sytetix_progressive_mobs"));
        Files.writeString(config.resolve("mobs.toml"), mobs);
        Files.writeString(config.resolve("locations.toml"), locations);
        has(run("fpm reload"), "reloaded");
    }

    String run(String... lines) { return String.join("", Arrays.stream(lines).map(host::run).toList()); }

    void has(String out, String part) { assertTrue(out.contains(part), out); }

    @Test
    void aJoiningMobGetsLevelScalingAndDp() {
        String info = run("summon zombie 2000 64 0", "tick step 1", "fpm info" + Z);
        Matcher m = Pattern.compile("level (\\d+) .*/([\\d.]+) \\| DP ([\\d.]+) \\| boss false \\| cap 0.0").matcher(info);
        assertTrue(m.find(), info);
        int level = Integer.parseInt(m.group(1));
        // At x=2000 the default spread lets the level land anywhere from 19 to 23.
        assertTrue(level >= 19 && level <= 23, info);
        // Health and attack damage both scale by 1 + (level − 1)/99 × bonus. The bonus is 4 for
        // zombie health (base 20) and 2 for attack damage (base 3).
        assertEquals(20 * (1 + (level - 1) / 99.0 * 4), Double.parseDouble(m.group(2)), 1e-4);
        assertEquals(MobCurve.zombie(level), Double.parseDouble(m.group(3)));
        has(info, "attack_damage: " + 3 * (1 + (level - 1) / 99.0 * 2) + "\n");
    }

    @Test
    void structureRulePriorityAndTag() throws Exception {
        config("", "[[structures]]\nstructure = \"minecraft:village_plains\"\npriority = 5\nfixedLevel = 40\n"
                + "[[structures]]\nstructure = \"#minecraft:village\"\npriority = 10\nlevelOffset = 12.0\ndpMultiplier = 3.0\n");
        // village_plains is matched by both rules, and the tag rule's higher priority wins. It
        // adds its offset of 12 to the base level 6 at z=500, giving 18, and triples DP.
        has(run("place structure village_plains 0 64 500", "summon zombie 0 64 500", "fpm location" + Z),
                "structure rule #minecraft:village | location level 18 | DP x3.0");
        // At z=541 the zombie is outside the village and falls back to the plain distance level.
        has(run("tp" + Z + " 0 64 541", "fpm location" + Z), "rule none | location level 6 | DP x1.0");
    }

    @Test
    void dimensionTransform() throws Exception {
        config("", "[dimensions.\"minecraft:the_nether\"]\nminimumLevel = 25\nmaximumLevel = 60\nlevelMultiplier = 2.0\nlevelOffset = 3.0\ndpMultiplier = 1.5\n");
        run(N + "summon zombie");
        // Each entry is an x position and the expected Nether level: 25, 44 and 60, where 60 is
        // the configured maximumLevel.
        for (String at : new String[] { "1000:25", "2000:44", "3000:60" })
            has(run(N + "tp" + Z + " " + at.split(":")[0] + " 64 0", N + "fpm location" + Z), "location level " + at.split(":")[1] + " | DP x1.5");
        config("", "[dimensions.\"minecraft:the_nether\"]\nfixedLevel = 30\nlevelOffset = -5.0\n");
        // The offset still applies on top of fixedLevel, so 30 − 5 gives 25.
        has(run(N + "fmobs location" + Z), "Location level 25 |");
    }

    @Test
    void bossMinimumAndCap() throws Exception {
        config("minimumBossLevel = 30\n[bossCapOverrides]\n\"minecraft:ender_dragon\" = 50.0\n", "");
        run("summon wither 0 70 0", "summon ender_dragon 0 90 0", "tick step 1");
        // minimumBossLevel lifts the wither to level 30, giving 300 × (1 + 29/99 × 4) ≈ 651.515
        // health. The dragon's cap comes straight from bossCapOverrides.
        has(run("fpm info @n[type=wither]"), "level 30 | HP 651.51514/651.51514 | DP 4305.0 | boss true | cap 88.34170854271358");
        has(run("fpm info @n[type=ender_dragon]"), "boss true | cap 50.0");
    }

    @Test
    void eligibility() throws Exception {
        // Spread 0 pins each mob at x=1000 to level 11. Armor gets 0.5 per level above 1 and is
        // scaled by 1 + 10/99, so the skeleton reaches 5 × (1 + 10/99).
        config("mobLevelSpread = 0.0\n[attributeRules.\"minecraft:generic.armor\"]\nmultiplierAtReference = 1.0\nflatPerLevel = 0.5\n", "");
        run("summon cow 1000 64 0", "summon skeleton 1000 64 5", "summon wolf 1000 64 10", "tame @n[type=wolf]", "tick step 1");
        has(run("fpm info @n[type=cow]"), "Select an eligible mob.");
        String skeleton = run("data get entity @n[type=skeleton]");
        has(skeleton, "max_health=" + 20 * (1 + 10 / 99.0 * 4));
        has(skeleton, "armor=" + 5 * (1 + 10 / 99.0));
        // Passive scaling gives the cow level 11 and 10 × (1 + 10/99 × 4) ≈ 14.04 health.
        // Excluding skeletons returns their health and armor to vanilla, and the tamed wolf stays
        // at 8.
        config("mobLevelSpread = 0.0\nscalePassiveMobs = true\nexcludedEntities = [\"minecraft:skeleton\"]\n", "");
        has(run("fpm info @n[type=cow]"), "level 11 | HP 14.040404/14.040404 | DP 15.5");
        skeleton = run("data get entity @n[type=skeleton]");
        has(skeleton, "max_health=20.0");
        has(skeleton, "armor=0.0");
        has(run("data get entity @n[type=wolf]"), "max_health=8.0");
    }

    @Test
    void mobLimitsCaps() throws Exception {
        config("mobLevelSpread = 0.0\n", "[[structures]]\nstructure = \"minecraft:fortress\"\nfixedLevel = 90\n");
        // NORMAL_MAX caps normal levels at 50, but with the bypasses on, the distance level 101 at
        // x=10000 and the fortress fixedLevel 90 both stand. Turning a bypass off caps that source
        // at 50, and a manual set to 80 is capped as well.
        PetConfig.NORMAL_MAX.set(50);
        has(run("summon zombie 10000 64 0", "tick step 1", "place structure fortress 0 64 -600", "fpm location" + Z),
                "rule none | location level 101 | DP x1.0 | saved mob level 101");
        PetConfig.DISTANCE_BYPASS.set(false);
        has(run("fpm location" + Z), "location level 50");
        assertEquals("Zombie: level 50\n", run("fpm level set" + Z + " 80"));
        has(run("tp" + Z + " 0 64 -600", "fpm location" + Z), "fortress | location level 90");
        PetConfig.STRUCTURE_BYPASS.set(false);
        has(run("fpm location" + Z), "fortress | location level 50");
    }
}
