/*
 * Tests pet and summon progression end to end: each test may write the pets server config into a
 * temporary world folder, boots a Server host on it, drives it with typed command lines, and
 * checks levels, health, damage and command output. The helpers share the host field, so boot must
 * run before any other helper, and stop runs after each test. zombie hands Dev or a pet a kill,
 * pet tames a fresh animal, and unload followed by join simulates saving and reloading an entity.
 */
package com.sytetix.mobs.curve;

import static com.sytetix.leveling.SytetixLeveling.MOB_LEVEL;
import static org.junit.jupiter.api.Assertions.*;

import host.Server;
import io.redspace.ironsspellbooks.entity.mobs.SummonedZombie;
import java.nio.file.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class PetsTest {
    /**
     * W starts with a space so it can be appended straight after "by" or "damage"; FAIL is the
     * tail the crystal command prints when a use is refused.
     */
    static final String W = " @n[type=minecraft:wolf]", USE = "use sytetix_progressive_player:", FAIL = "FAIL, 1 left\n",
            TOML = "sytetix-progressive-mobs-pets-server.toml";
    @TempDir Path dir;
    Server host;

    void boot(String pets) throws Exception {
        // Files.createDirectories returns the folder, so the file is in world/serverconfig before
        // boot reads it; a null argument writes no pets file at all.
        if (pets != null) Files.writeString(Files.createDirectories(dir.resolve("world/serverconfig")).resolve(TOML), pets);
        host = Server.boot(dir);
    }

    @AfterEach void stop() { host.stop(); }

    /**
     * Only the last line's output is kept, so a tick step chained before a crystal use still
     * yields the crystal's output; with no lines the result is empty.
     */
    String run(String... lines) {
        String out = "";
        for (String line : lines) out = host.run(line);
        return out;
    }

    LivingEntity pet(String type, String crystal) {
        run("summon " + type + " 3 64 0", "tame @n[type=" + type + "]", crystal == null ? "" : USE + crystal + " @n[type=" + type + "]");
        // Returns the first tame animal found in Dev's level, not necessarily the one just
        // summoned, so each test calls pet while no other tame animal exists.
        for (Entity e : host.dev.level().getAllEntities()) if (e instanceof TamableAnimal pet && pet.isTame()) return pet;
        return null;
    }

    <T extends Entity> T join(T entity) {
        // The single tick step lets the server handle the new entity before the caller reads its
        // attributes or level.
        host.dev.level().addFreshEntity(entity);
        run("tick step 1");
        return entity;
    }

    LivingEntity unload(LivingEntity pet, String drop) {
        // Saves the entity, drops one top-level tag, removes the original and loads the data into
        // a new copy that is not added to the level until passed to join.
        CompoundTag saved = pet.saveWithoutId(new CompoundTag());
        saved.remove(drop);
        pet.remove();
        LivingEntity copy = (LivingEntity) pet.getType().create(pet.level());
        copy.load(saved);
        return copy;
    }

    void zombie(String... hits) {
        // Hits are applied in order, then 20 ticks are stepped so the death and any level rewards
        // are handled before the caller checks.
        run("fpm summon minecraft:zombie 30 10 64 0", "tick step 1");
        for (String hit : hits) run("damage @n[type=minecraft:zombie] " + hit);
        run("tick step 20");
    }

    @Test
    void tamedWolfLevelsFromKills() throws Exception {
        // balanceRevision 2 is the revision configMigration upgrades to, so these values are read
        // as written rather than migrated.
        boot("balanceRevision = 2\n[pets]\nstartingOwnerLevelMultiplier = 0.5\nownerDpRewardMultiplier = 0.5\ndpRequirementMultiplier = 0.25\nhealthScalingMultiplier = 1.0\n");
        zombie("10000 by Dev");
        LivingEntity wolf = pet("minecraft:wolf", null);
        assertEquals(2, wolf.getAttributeValue(MOB_LEVEL));
        assertEquals(8 * (1 + 4 / 99.0), wolf.getMaxHealth(), 1e-4);
        zombie("50 by" + W);
        assertEquals(5, host.dev.getAttributeValue(MOB_LEVEL));
        assertEquals(8, wolf.getAttributeValue(MOB_LEVEL));
    }

    @Test
    void parrotFollowsOwner() throws Exception {
        boot(null);
        zombie("10000 by Dev");
        LivingEntity parrot = pet("minecraft:parrot", null);
        // The parrot only chips the zombie and Dev lands the kill; the parrot's level is read with
        // PetProgression.level rather than the MOB_LEVEL attribute.
        zombie("10 by @n[type=minecraft:parrot]", "10000 by Dev");
        assertEquals(6, PetProgression.level(parrot));
    }

    @Test
    void damageAndResistance() throws Exception {
        boot(null);
        LivingEntity wolf = pet("minecraft:wolf", "grand_ascension_crystal"), zombie = join(EntityType.ZOMBIE.create(host.dev.level()));
        // hp is reassigned inside the resistance assertion, so the last check measures only the
        // genericKill hit.
        float before = zombie.getHealth(), hp = wolf.getHealth();
        run("damage " + zombie.getUUID() + " 10 by" + W, "damage" + W + " 5");
        // Worked numbers: dealt damage 10 × (1 + 10/99 × 3) ≈ 13.03, and taken damage 5 × (1 −
        // 10/399 × 0.45) ≈ 4.94.
        assertEquals(10 * (1 + 10 / 99.0 * 3), before - zombie.getHealth(), 1e-4);
        assertEquals(5 * (1 - 10 / 399.0 * 0.45), hp - (hp = wolf.getHealth()), 1e-4);
        // The genericKill source takes its full 3 points, so the resistance scaling does not reach
        // it.
        wolf.hurt(wolf.damageSources().genericKill(), 3);
        assertEquals(3, hp - wolf.getHealth(), 1e-4);
    }

    @Test
    void crystals() throws Exception {
        boot("[pets]\nmaximumLevel = 12\n");
        pet("minecraft:wolf", null);
        assertTrue(run(USE + "ascension_crystal" + W).endsWith("SUCCESS, 0 left\n"));
        // After one successful ascension crystal, later greater and rebirth uses by Dev are
        // refused, the rebirth one even after 100 more ticks.
        assertTrue(run(USE + "greater_ascension_crystal" + W).endsWith(FAIL));
        assertTrue(run("tick step 100", USE + "rebirth_crystal" + W).endsWith(FAIL));
        TamableAnimal other = join(EntityType.WOLF.create(host.dev.level()));
        // A wolf tamed by a different joined player must also refuse Dev's crystal.
        other.tame(host.server.getPlayerList().join("Alex"));
        assertTrue(run(USE + "greater_ascension_crystal " + other.getUUID()).endsWith(FAIL));
        // CRYSTALS is a static setting toggled at runtime; it is set back to true before the
        // remaining uses.
        PetConfig.CRYSTALS.set(false);
        assertTrue(run(USE + "greater_ascension_crystal" + W).endsWith(FAIL));
        PetConfig.CRYSTALS.set(true);
        // With instabuild on, the greater crystal goes through at once and the grand crystals
        // climb to the maximumLevel of 12, after which a further use reports the cap.
        host.dev.getAbilities().instabuild = true;
        assertTrue(run(USE + "greater_ascension_crystal" + W).startsWith("Pet level: 7\n"));
        assertTrue(run("tick step 100", USE + "grand_ascension_crystal" + W).startsWith("Pet level: 12\n"));
        assertTrue(run("tick step 100", USE + "grand_ascension_crystal" + W).startsWith("Maximum pet level reached.\n"));
    }

    @Test
    void pendingPetDp() throws Exception {
        boot(null);
        LivingEntity wolf = pet("minecraft:wolf", null);
        run("fpm summon minecraft:zombie 30 10 64 0", "tick step 1", "damage @n[type=minecraft:zombie] 10 by" + W);
        LivingEntity back = unload(wolf, "");
        zombie("10000 by Dev");
        // The copy is out of the level while Dev lands the kill and joins only afterwards, so the
        // check covers the wolf's earlier hit still counting once it returns.
        assertEquals(3, PetProgression.level(join(back)));
    }

    @Test
    void summons() throws Exception {
        boot("[pets]\nmaximumLevel = 5\n");
        zombie("10000 by Dev");
        SummonedZombie summon = EntityType.SUMMONED_ZOMBIE.create(host.dev.level());
        summon.setSummoner(host.dev);
        // The summon joins at level 4 after Dev's kill; its own kill then lifts it to the
        // maximumLevel of 5, where the ascension crystal is refused.
        assertEquals(4, join(summon).getAttributeValue(MOB_LEVEL));
        zombie("50 by " + summon.getUUID());
        assertTrue(run("tick step 100", USE + "ascension_crystal " + summon.getUUID()).endsWith(FAIL));
        assertEquals(5, summon.getAttributeValue(MOB_LEVEL));
    }

    @Test
    void cataclysmStorage() throws Exception {
        boot(null);
        // Dropping the NeoForgeData tag before reloading checks that the modern remnant's crystal
        // level of 11 survives without that tag.
        assertEquals(11, join(unload(pet("cataclysm:modern_remnant", "grand_ascension_crystal"), "NeoForgeData")).getAttributeValue(MOB_LEVEL));
    }

    @Test
    void configMigration() throws Exception {
        boot("balanceRevision = 0\n[pets]\nstartingOwnerLevelMultiplier = 0.80\nhealthScalingMultiplier = 1.0\ndamageScalingMultiplier = 1.0\n");
        // (?s) lets .* cross line breaks; the pattern needs, in this order, revision 0 raised to
        // 2, 0.80 raised to 1.0, and health and damage scaling of 1.0 rewritten to 0.5 and 1.5.
        assertTrue(Files.readString(dir.resolve("world/serverconfig/" + TOML)).matches("(?s).*balanceRevision = 2.*startingOwnerLevelMultiplier = 1.0.*healthScalingMultiplier = 0.5.*damageScalingMultiplier = 1.5.*"));
    }
}
