/*
 * Defines the NeoForge config spec for pet progression and mob level caps: a top-level
 * balanceRevision, then a pets section and a mobLimits section. The static block fixes each key's
 * section, default and range. The accessor methods return built-in defaults while the spec is not
 * loaded, so they can be called before the config file is read. migrate runs on config events and
 * rewrites certain pet values at most once per file.
 */
package com.sytetix.mobs.curve;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class PetConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue MAX,NORMAL_MAX,NATURAL_MAX,RESIST_LEVEL,REVISION;
    public static final ModConfigSpec.DoubleValue START,COST,OWNER_REWARD,PET_REWARD,HEALTH,DAMAGE,SPEED,RESIST,COMBAT;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> COMBAT_TYPES,NON_COMBAT_TYPES;
    public static final ModConfigSpec.BooleanValue CRYSTALS,DISTANCE_BYPASS,STRUCTURE_BYPASS;
    static {
        ModConfigSpec.Builder b=new ModConfigSpec.Builder();
        REVISION=b.defineInRange("balanceRevision",0,0,100);
        b.push("pets");
        // Each entry must be a string that parses as a resource location; the supplier gives the
        // value offered when a new entry is added.
        NON_COMBAT_TYPES=b.defineListAllowEmpty("nonCombatEntities",List.of("cataclysm:netherite_ministrosity"),()->"minecraft:parrot",v->v instanceof String s&&ResourceLocation.tryParse(s)!=null);
        COMBAT_TYPES=b.comment("Overrides for pets whose spells do not use the normal attack-damage attribute.").defineListAllowEmpty("combatEntities",List.of("cataclysm:modern_remnant","cataclysm:the_baby_leviathan"),()->"minecraft:wolf",v->v instanceof String s&&ResourceLocation.tryParse(s)!=null);
        MAX=b.defineInRange("maximumLevel",1000,1,1000000);
        START=b.comment("Applied once on first taming. Combat pets train independently; noncombat pets follow owner DP-earned levels.").defineInRange("startingOwnerLevelMultiplier",1.0,0,10);
        COST=b.comment("Multiplier of the current player DP curve. 0.5 means half the player cost.").defineInRange("dpRequirementMultiplier",0.5,0.001,1000);
        OWNER_REWARD=b.comment("Owner and pet each receive their own reward for the pet's damage share. No reward is split between them.").defineInRange("ownerDpRewardMultiplier",1.0,0,1000);
        PET_REWARD=b.defineInRange("petDpRewardMultiplier",1.0,0,1000);
        HEALTH=b.comment("Multiplier of Progressive Mobs' health growth. 1 uses the same health growth as wild mobs.").defineInRange("healthScalingMultiplier",0.5,0,100);
        DAMAGE=b.comment("Multiplier of Progressive Mobs' damage growth. Applied once to outgoing melee, projectile and skill damage.").defineInRange("damageScalingMultiplier",1.5,0,100);
        COMBAT=b.defineInRange("combatAttributeScalingMultiplier",1.5,0,100);
        SPEED=b.defineInRange("maximumSpeedBonus",0.30,0,10);
        RESIST=b.defineInRange("maximumDamageResistance",0.30,0,0.95);
        RESIST_LEVEL=b.defineInRange("damageResistanceReferenceLevel",400,2,1000000);
        CRYSTALS=b.comment("Owner can right-click tamed pets with Ascension/Greater/Grand crystals. Rebirth remains player-only.").define("ascensionCrystalsEnabled",true);
        // pop closes the pets section before mobLimits opens, so the keys that follow are stored
        // under mobLimits.
        b.pop().push("mobLimits");
        NORMAL_MAX=b.defineInRange("normalMaximumLevel",1000,1,1000000);
        NATURAL_MAX=b.comment("Absolute ceiling for natural levels when a bypass is enabled.").defineInRange("maximumWorldLevel",1000000,1,1000000);
        DISTANCE_BYPASS=b.define("distanceBypassesNormalCap",true);
        STRUCTURE_BYPASS=b.define("structureRulesBypassNormalCap",true);
        b.pop();
        SPEC=b.build();
    }
    /**
     * Before loading, max, normalMax and worldMax return 1000, 1000 and 1000000, the same as the
     * defaults defined above.
     */
    public static int max(){return SPEC.isLoaded()?MAX.get():1000;}
    /**
     * Generic accessor for any double setting: the caller supplies its own fallback d for use
     * before loading.
     */
    public static double val(ModConfigSpec.DoubleValue v,double d){return SPEC.isLoaded()?v.get():d;}
    public static int normalMax(){return SPEC.isLoaded()?NORMAL_MAX.get():1000;}
    public static int worldMax(){return SPEC.isLoaded()?NATURAL_MAX.get():1000000;}
    /**
     * With no loaded spec both bypasses count as enabled, matching their default of true.
     */
    public static boolean distanceBypass(){return !SPEC.isLoaded()||DISTANCE_BYPASS.get();}
    public static boolean structureBypass(){return !SPEC.isLoaded()||STRUCTURE_BYPASS.get();}
    public static void migrate(ModConfigEvent event){
        // Skips other specs, unloading events and any config whose balanceRevision is already 2 or
        // more, so the rewrite below happens at most once per file.
        if(event.getConfig().getSpec()!=SPEC||!SPEC.isLoaded()||event instanceof ModConfigEvent.Unloading||REVISION.get()>=2)return;
        // Only values exactly equal to 0.80, 1.0 and 1.0 are changed, so values the user set to
        // anything else stay as they are; the revision is then set to 2 and the file is saved.
        if(START.get()==0.80)START.set(1.0);if(HEALTH.get()==1.0)HEALTH.set(.50);if(DAMAGE.get()==1.0)DAMAGE.set(1.5);REVISION.set(2);SPEC.save();
    }
    private PetConfig(){}
}
