/*
 * Keeps every leveling option as a public field with its default, and swaps in a freshly read copy
 * on load. load builds a new Settings and lets SplitConfig overwrite its fields from the two TOML
 * files. Only then does it replace INSTANCE, so a failed read leaves the previous object in use.
 * Field names double as TOML keys, because Gson maps the files onto the fields.
 */
package com.sytetix.leveling;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Server settings of the leveling core, read from mobs.toml and locations.toml. */
public class Settings {
    /**
     * Replaced whole rather than edited, so code holding an older reference keeps reading the old
     * values.
     */
    public static Settings INSTANCE = new Settings();

    /**
     * Each field name is the key written to and read from mobs.toml, so renaming a field renames
     * its key and leaves existing entries unread.
     */
    public double blocksPerLevel = 100.0;
    public int maximumMobLevel = 1000;
    public double mobLevelSpread = 0.1;
    public boolean scalePassiveMobs = false;
    /**
     * A list given in a TOML file replaces the default list entirely rather than adding to it.
     */
    public List<String> excludedEntities = new ArrayList<>();
    public int strengthReferenceLevel = 100;
    public double healthBonusAtReference = 4.0;
    public double damageBonusAtReference = 2.0;
    public double unknownAttributeBonusAtReference = 0.5;
    public int speedCapLevel = 200;
    public double maximumSpeedBonus = 0.3;
    public int knockbackStartLevel = 10;
    public int knockbackImmuneLevel = 200;
    public double maximumKnockbackResistance = 1.0;
    public Map<String, Rule> attributeRules = new LinkedHashMap<>();
    public int minimumBossLevel = 10;
    public double bossDpMultiplier = 5.0;
    public List<String> additionalBosses = new ArrayList<>();
    public List<String> excludedBosses = new ArrayList<>();
    public boolean enableBossDamageCap = true;
    public double bossCapAtLevelOne = 100.0;
    public double bossCapMinimum = 20.0;
    public int bossCapMinimumLevel = 200;
    public Map<String, Double> bossCapOverrides = new LinkedHashMap<>();
    public double dpRequiredPerCurrentLevel = 10.0;
    public int maximumLevelGap = 20;
    public double maximumGapRewardAdjustment = 0.5;
    public boolean includePetKills = true;
    public long maximumBonusXpPerMob = 100;
    public long minecraftXpBonusPerLevel = 1;
    public boolean teleportEnabled = true;
    public int teleportReferenceLevel = 100;
    public double teleportMaximumChance = 0.25;
    public int teleportGuaranteedHits = 6;
    public int teleportCooldownSeconds = 10;
    public double teleportMinimumDistance = 4.0;
    public double teleportMaximumDistance = 8.0;
    public List<String> teleportExcludedEntities = new ArrayList<>();
    public boolean sunlightDamageEnabled = true;
    /**
     * Wrapped in an ArrayList because List.of is immutable; a sunlightEntities key in the file
     * replaces all six defaults.
     */
    public List<String> sunlightEntities = new ArrayList<>(List.of("minecraft:zombie", "minecraft:skeleton",
            "minecraft:stray", "minecraft:zombie_villager", "minecraft:drowned", "minecraft:phantom"));
    public boolean sunlightExemptBosses = true;
    public double sunlightMaxHpPerSecond = 0.05;
    public boolean ascensionCrystalsEnabled = true;
    public int ascensionCooldownSeconds = 5;
    public boolean displayMobLevels = true;

    /**
     * These four location fields are kept out of the generated mobs.toml and are normally set from
     * locations.toml.
     */
    public Map<String, DimensionRule> dimensions = new LinkedHashMap<>();
    public Map<String, Origin> dimensionOrigins = new LinkedHashMap<>();
    public Map<String, Double> dimensionLevelMultipliers = new LinkedHashMap<>();
    public List<StructureRule> structures = new ArrayList<>();

    /**
     * Gson builds each table through the implicit no-argument constructor, so keys left out of a
     * table keep these initial values.
     */
    public static class DimensionRule {
        public boolean enabled = true;
        public int minimumLevel = 1;
        public int maximumLevel = 0;
        public int fixedLevel = 0;
        public double levelMultiplier = 1.0;
        public double levelOffset = 0;
        public double blocksPerLevel = 0;
        public double dpMultiplier = 1.0;
    }

    /**
     * Gson also fills the inherited DimensionRule fields, so a [[structures]] entry accepts the
     * same keys plus these three.
     */
    public static class StructureRule extends DimensionRule {
        public String dimension = "*";
        public String structure = "";
        public int priority = 0;
    }

    public static class Origin {
        public double x;
        public double z;
    }

    /**
     * No initializers, so a field missing from a rule table reads as 0.0.
     */
    public static class Rule {
        public double multiplierAtReference;
        public double flatPerLevel;
        public double maximumBonus;
    }

    public static boolean load() {
        try {
            Settings next = new Settings();
            // Any exception thrown here, such as a wrongly typed value in either file, skips the
            // swap below.
            SplitConfig.load(next);
            INSTANCE = next;
            return true;
        } catch (Exception e) {
            SytetixLeveling.LOG.error("Invalid leveling configuration; keeping previous settings", e);
            return false;
        }
    }
}
