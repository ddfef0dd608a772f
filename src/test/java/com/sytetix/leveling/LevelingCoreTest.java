/*
 * Exercises Settings.load against a temporary game directory. The first load writes default
 * mobs.toml and locations.toml files. A partial rewrite then reloads with the missing keys filled
 * from defaults. A malformed file makes load return false and leaves Settings.INSTANCE as it was.
 * A second test checks that a mixin changes what MobAbilities.spread returns.
 */
package com.sytetix.leveling;

import static org.junit.jupiter.api.Assertions.*;

import com.sytetix.mobs.MobAbilities;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LevelingCoreTest {
    @Test
    void settingsLoadReloadAndKeepOnError(@TempDir Path game) throws Exception {
        // The config folder is resolved under fml.gameDir, so the property is pointed at the temp
        // directory and restored in finally so that it cannot leak into other tests.
        String previous = System.getProperty("fml.gameDir");
        System.setProperty("fml.gameDir", game.toString());
        try {
            assertTrue(Settings.load());
            Path dir = game.resolve("config/sytetix_progressive_mobs");
            assertTrue(Files.readString(dir.resolve("mobs.toml")).contains("blocksPerLevel = 100.0"));
            assertTrue(Files.exists(dir.resolve("locations.toml")));

            Files.writeString(dir.resolve("mobs.toml"), "blocksPerLevel = 50\nexcludedEntities = [\"minecraft:cow\"]\n");
            Files.writeString(dir.resolve("locations.toml"), """
                    [dimensions."minecraft:the_nether"]
                    minimumLevel = 20
                    [[structures]]
                    structure = "#minecraft:village"
                    priority = 3
                    """);
            assertTrue(Settings.load());
            Settings loaded = Settings.INSTANCE;
            assertEquals(50, loaded.blocksPerLevel, 1e-9);
            // Neither minimumBossLevel nor dpMultiplier appears in the rewritten files, so 10 and
            // 1.0 here are defaults. A structure rule given without a dimension gets "*".
            assertEquals(10, loaded.minimumBossLevel);
            assertTrue(loaded.excludedEntities.contains("minecraft:cow"));
            assertEquals(20, loaded.dimensions.get("minecraft:the_nether").minimumLevel);
            assertEquals(1.0, loaded.dimensions.get("minecraft:the_nether").dpMultiplier, 1e-9);
            assertEquals("*", loaded.structures.get(0).dimension);
            assertEquals(3, loaded.structures.get(0).priority);

            Files.writeString(dir.resolve("mobs.toml"), "blocksPerLevel = [\n");
            assertFalse(Settings.load());
            assertSame(loaded, Settings.INSTANCE);
        } finally {
            if (previous == null) System.clearProperty("fml.gameDir");
            else System.setProperty("fml.gameDir", previous);
        }
    }

    @Test
    void mixinsAreApplied() {
        // The expected 5000 means spread hands back its input unchanged for a 0.5 spread.
        assertEquals(5000, MobAbilities.spread(5000, 0.5), "SpreadLimitsMixin was not applied");
    }
}
