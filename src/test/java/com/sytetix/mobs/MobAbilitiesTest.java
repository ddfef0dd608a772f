/*
 * Covers the combat abilities a mob's level grants: teleporting near the attacker after repeated
 * hits, knockback resistance that grows with level, and extra sun damage for zombies. hits deals n
 * one-point hits from Dev and reads the mob's sytetix_escape_hits counter, which climbs per hit
 * and drops to 0 on a teleport. burn applies one point of fire damage and returns the health
 * actually lost.
 */
package com.sytetix.mobs;

import static com.sytetix.mobs.KillRewardsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sytetix.leveling.ExtraCombat;
import com.sytetix.leveling.Settings;
import host.Server;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class MobAbilitiesTest {
    @TempDir Path run;
    Server host;
    Settings settings = Settings.INSTANCE;

    @BeforeEach void boot() throws Exception { host = Server.boot(run); }

    @AfterEach void stop() { Settings.INSTANCE = settings; host.stop(); }

    int hits(LivingEntity mob, int n) {
        for (int i = 0; i < n; i++) host.run("damage " + mob.getUUID() + " 1 by Dev");
        return mob.getPersistentData().getInt("sytetix_escape_hits");
    }

    static float burn(LivingEntity mob) {
        float health = mob.getHealth();
        mob.hurt(mob.damageSources().onFire(), 1);
        return health - mob.getHealth();
    }

    /**
     * Fills the 19 by 19 column square centred on x=0, z=0 between the two heights, covering the
     * teleport landing area.
     */
    void fill(Block block, int from, int to) {
        for (int x = -9; x <= 9; x++) for (int z = -9; z <= 9; z++) for (int y = from; y <= to; y++)
            host.server.overworld().setBlock(new BlockPos(x, y, z), block.defaultBlockState());
    }

    @Test
    void aHitMobTeleportsOntoGroundNearTheAttacker() {
        LivingEntity zombie = summon(host, "zombie 100", 3);
        // Six hits force a teleport, which must land the zombie 4 to 8 blocks from Dev
        // horizontally and standing at y=64.
        hits(zombie, 6);
        double distance = Math.hypot(zombie.getX() - host.dev.getX(), zombie.getZ() - host.dev.getZ());
        assertTrue(distance >= 4 && distance <= 8 && zombie.getY() == 64, "at " + zombie.position());
    }

    @Test
    void knockbackResistanceGrowsFromStartToImmuneLevel() {
        // Rows pair a level with percent resistance: 0 at level 5, 50 at level 105 and 100 at
        // level 400.
        for (int[] row : new int[][] { { 5, 0 }, { 105, 50 }, { 400, 100 } })
            assertEquals(row[1] / 100.0, summon(host, "zombie " + row[0], row[0]).getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-9);
    }

    @Test
    void teleportChanceGuaranteedHitsCooldownAndExclusions() throws Exception {
        host.run("time set night");
        LivingEntity lucky = summon(host, "zombie 100", 3), unlucky = summon(host, "zombie 100", -3), weak = summon(host, "zombie 2", 2);
        // Fixed seeds make the teleport roll repeatable. Seed 31337 teleports on the first hit and
        // resets the counter, while seed 0 does not.
        lucky.getRandom().setSeed(31337);
        unlucky.getRandom().setSeed(0);
        weak.getRandom().setSeed(0);
        assertEquals(0, hits(lucky, 1));
        assertEquals(1, hits(unlucky, 1));
        // The weak zombie counts up to 5 and is teleported on the sixth hit. Hits then go
        // uncounted until 200 ticks have passed.
        assertEquals(5, hits(weak, 5));
        assertEquals(0, hits(weak, 1));
        assertEquals(0, hits(weak, 5));
        host.run("tick step 200");
        assertEquals(1, hits(weak, 1));

        LivingEntity hpTarget = summon(host, "zombie 100", 8);
        // Six hits of the HP_DAMAGE type leave the zombie at x=8, so that type never counts toward
        // a teleport.
        for (int i = 0; i < 6; i++) hpTarget.hurt(hpTarget.damageSources().source(ExtraCombat.HP_DAMAGE, host.dev), 1);
        assertEquals(8, hpTarget.getX());
        reload(host, run, "teleportExcludedEntities = [\"minecraft:skeleton\"]");
        // A boss, a level 1 zombie and a type listed in teleportExcludedEntities must all stay at
        // x=9 after six hits.
        for (String type : new String[] { "wither 100", "zombie 1", "skeleton 100" }) {
            LivingEntity mob = summon(host, type, 9);
            hits(mob, 6);
            assertEquals(9, mob.getX(), type);
            mob.remove();
        }
    }

    @Test
    void teleportSkipsFluidFireAndBlockedDestinations() {
        LivingEntity zombie = summon(host, "zombie 100", 3);
        // Each row is a block and the y range it fills: water in the ground layer, fire on the
        // surface, and glass in the space a mob would stand in. After each row the area is reset
        // to a stone floor and open air, so the final call can succeed.
        for (Object[] layer : new Object[][] { { Blocks.WATER, 63, 63 }, { Blocks.FIRE, 64, 64 }, { Blocks.GLASS, 64, 67 } }) {
            fill((Block) layer[0], (int) layer[1], (int) layer[2]);
            assertFalse(MobAbilities.teleport(zombie, host.dev), layer[0].toString());
            fill(Blocks.STONE, 63, 63);
            fill(Blocks.AIR, 64, 67);
        }
        assertTrue(MobAbilities.teleport(zombie, host.dev));
    }

    @Test
    void sunlitZombiesBurnForAShareOfMaxHealthOnlyInClearDaylightBareheadedAndNotAsBoss() throws Exception {
        host.run("time set day");
        LivingEntity zombie = summon(host, "zombie 30", 5);
        host.run("tick step 20");
        // Twenty ticks of clear daylight cost a level 30 zombie 5% of its max health.
        assertEquals(zombie.getMaxHealth() * 0.95, zombie.getHealth(), 1e-3);
        int roof = zombie.blockPosition().getY() + 5;
        // Each set action removes one condition for the extra burn: night, rain, a helmet, or a
        // roof five blocks up. With any one of them in place, the fire hit is the plain 1 point.
        Runnable[] set = { () -> host.run("time set night"), () -> host.run("weather rain"),
                () -> zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET, 1)), () -> fill(Blocks.GLASS, roof, roof) };
        Runnable[] undo = { () -> host.run("time set day"), () -> host.run("weather clear"),
                () -> zombie.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY), () -> fill(Blocks.AIR, roof, roof) };
        for (int i = 0; i < set.length; i++) {
            set[i].run();
            assertEquals(1, burn(zombie), 1e-4, "condition " + i);
            undo[i].run();
        }
        assertEquals(zombie.getMaxHealth() * 0.05, burn(zombie), 1e-4);
        // Listing zombies as additional bosses turns the extra burn off.
        reload(host, run, "additionalBosses = [\"minecraft:zombie\"]");
        assertEquals(1, burn(zombie), 1e-4);
    }
}
