package com.sytetix.leveling;

import static org.junit.jupiter.api.Assertions.*;

import com.sytetix.mobs.MobAbilities;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LevelingCoreTest {
    @Test
    void levelMath() {
        assertEquals(1, LevelMath.level(99, 100, 1000));
        assertEquals(3, LevelMath.level(250, 100, 1000));
        assertEquals(7, LevelMath.level(1e9, 100, 7));
        assertEquals(1, LevelMath.level(-5, 100, 1000));
        assertEquals(0, LevelMath.healthBonus(1, 100, 4), 1e-9);
        assertEquals(4, LevelMath.healthBonus(100, 100, 4), 1e-9);
        assertEquals(8, LevelMath.healthBonus(199, 100, 4), 1e-9);
        assertEquals(0.3, LevelMath.speedBonus(500, 200, 0.3), 1e-9);
        assertEquals(100, LevelMath.bossCap(1, 200, 100, 20), 1e-9);
        assertEquals(20, LevelMath.bossCap(200, 200, 100, 20), 1e-9);
        assertEquals(20, LevelMath.bossCap(900, 200, 100, 20), 1e-9);
        assertEquals(25, LevelMath.share(100, 10, 40), 1e-9);
        assertEquals(100, LevelMath.share(100, 80, 40), 1e-9);
        assertEquals(0, LevelMath.share(100, 10, 0), 1e-9);
        assertEquals(1.25, LevelMath.rewardMultiplier(20, 10, 20, 0.5), 1e-9);
        assertEquals(0.75, LevelMath.rewardMultiplier(10, 20, 20, 0.5), 1e-9);
        assertEquals(1.5, LevelMath.rewardMultiplier(500, 1, 20, 0.5), 1e-9);
        assertEquals(0.5, LevelMath.rewardMultiplier(1, 500, 20, 0.5), 1e-9);
        assertEquals(50, LevelMath.required(5, 10), 1e-9);
    }

    @Test
    void settingsLoadReloadAndKeepOnError(@TempDir Path game) throws Exception {
        String previous = System.getProperty("fml.gameDir");
        System.setProperty("fml.gameDir", game.toString());
        try {
            assertTrue(Settings.load());
            Path dir = game.resolve("config/sytetix_progressive_mobs");
            assertTrue(Files.readString(dir.resolve("mobs.toml")).contains("blocksPerLevel = 100.0"));
            assertTrue(Files.exists(dir.resolve("locations.toml")));
            assertEquals(1000, Settings.INSTANCE.maximumMobLevel);
            assertTrue(Settings.INSTANCE.structures.isEmpty());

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
            assertEquals(10, loaded.minimumBossLevel);
            assertTrue(loaded.excludedEntities.contains("minecraft:cow"));
            assertEquals(20, loaded.dimensions.get("minecraft:the_nether").minimumLevel);
            assertEquals(1.0, loaded.dimensions.get("minecraft:the_nether").dpMultiplier, 1e-9);
            assertEquals("*", loaded.structures.get(0).dimension);
            assertEquals(3, loaded.structures.get(0).priority);

            for (String broken : new String[] { "blocksPerLevel = \"far\"", "blocksPerLevel = [" }) {
                Files.writeString(dir.resolve("mobs.toml"), broken + "\n");
                assertFalse(Settings.load(), broken);
                assertSame(loaded, Settings.INSTANCE);
            }
        } finally {
            if (previous == null) System.clearProperty("fml.gameDir");
            else System.setProperty("fml.gameDir", previous);
        }
    }

    @Test
    void awardLevelsUpThePlayer(@TempDir Path run) throws Exception {
        host.Server server = host.Server.boot(run);
        try {
            ServerPlayer dev = server.dev;
            int start = RewardBridge.playerLevel(dev);
            double bank = dev.getAttribute(SytetixLeveling.DP).getBaseValue();
            long earned = dev.getPersistentData().getLong("sytetix_pet_owner_dp_levels");
            double need = LevelMath.required(start, 10) + LevelMath.required(start + 1, 10) - bank;
            RewardBridge.award(dev, need + 5);
            RewardBridge.award(dev, Double.NaN);
            RewardBridge.award(dev, -3);
            assertEquals(start + 2, RewardBridge.playerLevel(dev));
            assertEquals(5, dev.getAttribute(SytetixLeveling.DP).getBaseValue(), 1e-9);
            assertEquals(earned + 2, dev.getPersistentData().getLong("sytetix_pet_owner_dp_levels"));
        } finally {
            server.stop();
        }
    }

    @Test
    void mixinsAreApplied() {
        assertEquals(1000, Settings.INSTANCE.maximumMobLevel);
        assertEquals(5000, MobAbilities.spread(5000, 0.5), "SpreadLimitsMixin was not applied");
    }
}
