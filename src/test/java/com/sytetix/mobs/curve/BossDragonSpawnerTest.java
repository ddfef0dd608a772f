/*
 * Checks boss scaling by the number of nearby players, ender dragon healing from its crystal, and
 * the level and DP reward stored on spawner-made mobs. run joins the replies of several console
 * lines, and has asserts a substring, reporting the full output on failure.
 */
package com.sytetix.mobs.curve;

import static org.junit.jupiter.api.Assertions.*;

import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.mobs.Gameplay;
import host.Server;
import java.nio.file.Path;
import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class BossDragonSpawnerTest {
    static final String W = "data get entity @n[type=wither]", D = "data get entity @n[type=ender_dragon]";
    Server host;

    @BeforeEach void boot(@TempDir Path dir) throws Exception { host = Server.boot(dir); host.run("fpm reload"); }
    @AfterEach void stop() { host.stop(); }

    String run(String... lines) { return String.join("", Arrays.stream(lines).map(host::run).toList()); }

    void has(String out, String part) { assertTrue(out.contains(part), out); }

    @Test
    void nearbyPlayersRaiseBossHealthAndDamage() {
        // With one extra player, max health is 1.2 times the solo 409.09. Current health scales
        // with it, so the fraction stays near 0.764 both ways. The wither's 5 damage to Dev also
        // becomes 6, leaving 14 health.
        run("summon wither 0 70 0", "tick step 1", "damage @n[type=wither] 100 by Dev");
        has(run("join Alex", "tick step 20", W), "health 375.25076/490.9091");
        has(run("damage Dev 5 by @n[type=wither]", "data get entity Dev"), "health 14.0/20.0");
        has(run("leave Alex", "tick step 20", W), "health 312.70898/409.0909");
    }

    @Test
    void partyBonusCountsLivingPlayersInRadiusUpToTheCap() {
        // With a 10 block radius and a 0.22 cap, one extra player adds 0.2 and two are held at
        // 0.22. Moving Bob 50 blocks away or making Alex a spectator drops them from the count.
        BossScaling.RADIUS.set(10.0);
        BossScaling.CAP.set(0.22);
        String bonus = "\"sytetix_multiplayer_boss_bonus\":";
        has(run("summon wither 0 70 0", "tick step 20", W), bonus + "0.0");
        has(run("join Alex", "tick step 20", W), bonus + "0.2}");
        has(run("join Bob", "tick step 20", W), bonus + "0.22}");
        has(run("tp Bob 0 64 50", "tick step 20", W), bonus + "0.2}");
        host.server.getPlayerList().getPlayerByName("Alex").spectator = true;
        has(run("tick step 20", W), bonus + "0.0}");
    }

    @Test
    void dragonHealsAPercentOfMaxHealthFromItsCrystal() {
        run("summon ender_dragon 0 80 0", "summon end_crystal 5 80 0", "tick step 1", "damage @n[type=ender_dragon] 100 by Dev");
        // With crystal healing on, the dragon is expected at 177.709 after 20 ticks, against
        // 178.345 in the disabled case below.
        has(run("tick step 20", D), "health 177.709/272.72726");
    }

    @Test
    void disabledDragonHealingGivesThePlainOneHp() {
        DragonCrystalHealing.ENABLED.set(false);
        run("summon ender_dragon 0 80 0", "summon end_crystal 5 80 0", "tick step 1", "damage @n[type=ender_dragon] 100 by Dev");
        has(run("tick step 20", D), "health 178.34535/272.72726");
    }

    @Test
    void spawnerMobsStartAtTheirStoredLevelAndReward() {
        PetConfig.NORMAL_MAX.set(50);
        LivingEntity[] mobs = new LivingEntity[2];
        for (int i = 0; i < 2; i++) {
            CompoundTag spawner = new CompoundTag();
            // The first mob stores level 7 with a 0.5 reward multiplier. The second stores 5000
            // and no multiplier, so it is capped at NORMAL_MAX 50 and its DP is 0.8 times the
            // curve.
            spawner.putInt("level", i == 0 ? 7 : 5000);
            if (i == 0) spawner.putDouble("reward_multiplier", 0.5);
            mobs[i] = EntityType.ZOMBIE.create(host.server.overworld());
            mobs[i].getPersistentData().put(MobRewards.SPAWNER, spawner);
            mobs[i].moveTo(3000, 64, i, 0, 0);
            host.server.overworld().addFreshEntity(mobs[i]);
        }
        run("tick step 1");
        assertEquals(7, Gameplay.mobLevel(mobs[0]));
        assertEquals(MobCurve.zombie(7) * 0.5, mobs[0].getAttributeValue(SytetixLeveling.DP), 1e-9);
        assertEquals(50, Gameplay.mobLevel(mobs[1]));
        assertEquals(MobCurve.zombie(50) * 0.8, mobs[1].getAttributeValue(SytetixLeveling.DP), 1e-9);
    }
}
