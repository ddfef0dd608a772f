/*
 * Checks what a mob's death pays out and the boss damage cap. Defeat points are split between
 * players by damage dealt, and a share owed to an offline player is queued and paid once at next
 * login. It also covers bonus experience from levelled mobs and the per-hit cap on boss damage.
 * The helpers summon a mob at a level and a distinct x and find it by that x, rewrite mobs.toml
 * and reload, or read the DP attribute.
 */
package com.sytetix.mobs;

import static org.junit.jupiter.api.Assertions.*;

import com.sytetix.leveling.RewardBridge;
import com.sytetix.leveling.Settings;
import com.sytetix.leveling.SytetixLeveling;
import host.Server;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class KillRewardsTest {
    @TempDir Path run;
    Server host;
    /**
     * Reloads replace Settings.INSTANCE, so the instance seen at construction is put back after
     * each test.
     */
    Settings settings = Settings.INSTANCE;

    @BeforeEach void boot() throws Exception { host = Server.boot(run); }

    @AfterEach void stop() { Settings.INSTANCE = settings; host.stop(); }

    static LivingEntity summon(Server host, String typeAndLevel, double x) {
        host.run("fpm summon minecraft:" + typeAndLevel + " " + x + " 64 0");
        for (Entity e : host.server.overworld().getAllEntities()) if (e.getX() == x && e instanceof LivingEntity mob) return mob;
        throw new AssertionError(typeAndLevel);
    }

    static void reload(Server host, Path run, String toml) throws Exception {
        Files.writeString(Files.createDirectories(run.resolve("config/sytetix_progressive_mobs")).resolve("mobs.toml"), toml + "\n");
        host.run("fpm reload");
    }

    ServerPlayer alex() { return host.server.getPlayerList().getPlayerByName("Alex"); }

    static double dp(LivingEntity entity) { return entity.getAttributeValue(SytetixLeveling.DP); }

    @Test
    void twoPlayersShareOneKillByDamageAndLevelGap() {
        LivingEntity zombie = summon(host, "zombie 20", 5);
        double total = dp(zombie), hp = zombie.getMaxHealth();
        host.run("join Alex");
        host.run("damage " + zombie.getUUID() + " 30 by Alex");
        host.run("damage " + zombie.getUUID() + " 1000 by Dev");
        host.run("tick step 1");
        assertEquals(3, RewardBridge.playerLevel(alex()));
        // Alex dealt 30 of the zombie's max health and Dev dealt the rest. Each share of the
        // zombie's DP is scaled by 1.475. Alex's balance is his share less 10 and 20, with 2
        // recorded under sytetix_pet_owner_dp_levels.
        assertEquals(total * 30 / hp * 1.475 - 10 - 20, dp(alex()), 1e-3);
        assertEquals(2, alex().getPersistentData().getLong("sytetix_pet_owner_dp_levels"));
        assertEquals(total * (hp - 30) / hp * 1.475, dp(host.dev), 1e-3);

        double before = dp(host.dev);
        // A plain summon killed by damage with no attacker pays Dev nothing.
        host.run("summon minecraft:zombie 9 64 0");
        host.run("damage @n[type=minecraft:zombie] 500");
        host.run("tick step 1");
        assertEquals(before, dp(host.dev));
        LivingEntity early = null;
        for (Entity e : host.server.overworld().getAllEntities()) if (e.getX() == 9) early = (LivingEntity) e;
        assertEquals(0, early.getHealth());
    }

    @Test
    void offlineShareIsQueuedAcrossARestartAndPaidAtLogin() throws Exception {
        LivingEntity zombie = summon(host, "zombie 20", 5);
        host.run("join Alex");
        host.run("damage " + zombie.getUUID() + " 30 by Alex");
        host.run("leave Alex");
        host.run("damage " + zombie.getUUID() + " 1000 by Dev");
        host.run("tick step 1");
        host.stop();
        host = Server.boot(run);
        // Alex's queued share is paid on the first join after the restart, and leaving and
        // rejoining pays nothing more.
        host.run("join Alex");
        double paid = dp(alex());
        assertEquals(3, RewardBridge.playerLevel(alex()));
        host.run("leave Alex");
        host.run("join Alex");
        assertEquals(paid, dp(alex()));
    }

    @Test
    void levelledMobsDropBonusXpUpToTheMaximum() {
        // Each row pairs a mob level with the expected experience: 5 at level 1, 35 at level 30,
        // and 105 at level 400, the most any kill gives.
        for (int[] row : new int[][] { { 1, 5 }, { 30, 35 }, { 400, 105 } }) {
            int xp = host.dev.totalExperience;
            host.run("damage " + summon(host, "zombie " + row[0], 5 + row[0]).getUUID() + " 100000 by Dev");
            assertEquals(row[1], host.dev.totalExperience - xp, "level " + row[0]);
        }
    }

    @Test
    void bossesTakeAtMostTheirCapPerHitExceptFromKill() throws Exception {
        LivingEntity wither = summon(host, "wither 200", 8);
        host.run("damage " + wither.getUUID() + " 500 by Dev");
        // A 500 hit on a level 200 wither removes only 20 health, yet /kill still kills it.
        assertEquals(wither.getMaxHealth() - 20, wither.getHealth(), 1e-3);
        host.run("kill " + wither.getUUID());
        assertFalse(wither.isAlive());

        reload(host, run, "enableBossDamageCap = false");
        LivingEntity uncapped = summon(host, "wither 200", 9);
        host.run("damage " + uncapped.getUUID() + " 500 by Dev");
        assertEquals(uncapped.getMaxHealth() - 500, uncapped.getHealth(), 1e-3);
    }
}
