/*
 * Turns a mob's position into a level and a DP multiplier. Horizontal distance from the
 * dimension's origin, either configured or the world spawn, is scaled per dimension and converted
 * to a level. That level is then reshaped by an enabled dimension rule and afterward by the
 * highest-priority enabled structure rule that contains the mob. transform applies a rule's
 * multiplier, fixed level, offset and bounds, and matches checks a structure or structure tag at
 * the mob's block position.
 */
package com.sytetix.mobs;

import com.sytetix.leveling.LevelMath;
import com.sytetix.leveling.Settings;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class LocationScaling {
    /**
     * structure stays empty when no structure rule matched.
     */
    public record Result(int level,double dpMultiplier,String structure){
        public Result(int level,double dpMultiplier){this(level,dpMultiplier,"");}
    }

    /**
     * Example: distance level 11 with multiplier 2 gives 21, and offset 3 makes 24, which a rule
     * maximum of 20 under a global 100 clamps to 20. A positive fixedLevel replaces the computed
     * base, and the floor is lowered to the cap so it can never exceed it.
     */
    public static int transform(int distanceLevel, Settings.DimensionRule rule, int maximumLevel) {
        double base = 1 + (distanceLevel - 1.0) * rule.levelMultiplier;
        if (rule.fixedLevel > 0) base = rule.fixedLevel;
        int effectiveCap = rule.maximumLevel > 0 ? Math.min(maximumLevel, rule.maximumLevel) : maximumLevel;
        int effectiveFloor = Math.min(rule.minimumLevel, effectiveCap);
        return (int) LevelMath.clamp(Math.floor(base + rule.levelOffset), effectiveFloor, effectiveCap);
    }

    public static Result resolve(LivingEntity entity){
        if(!(entity.level() instanceof ServerLevel level))return new Result(1,1);
        Settings settings=Settings.INSTANCE;
        String dimension=level.dimension().location().toString();
        Settings.Origin origin=settings.dimensionOrigins.get(dimension);
        BlockPos reference=level.getSharedSpawnPos();
        // Without a configured origin, distance is measured from the world spawn.
        double originX=origin==null?reference.getX():origin.x,originZ=origin==null?reference.getZ():origin.z;
        Settings.DimensionRule dimensionRule=settings.dimensions.get(dimension);
        // The dimension's blocksPerLevel is used only when its rule is enabled and the value is
        // positive.
        double blocksPerLevel=dimensionRule!=null&&dimensionRule.enabled&&dimensionRule.blocksPerLevel>0?dimensionRule.blocksPerLevel:settings.blocksPerLevel;
        // Y is ignored. The per-dimension multiplier stretches the distance, so a multiplier of 8
        // makes 100 blocks count as 800.
        double distance=Math.hypot(entity.getX()-originX,entity.getZ()-originZ)*settings.dimensionLevelMultipliers.getOrDefault(dimension,1.0);
        int locationLevel=LevelMath.level(distance,blocksPerLevel,settings.maximumMobLevel);
        double dp=1;
        String structure="";
        // The dimension rule runs first, so a structure rule transforms the level it produced, and
        // the two DP multipliers are multiplied together.
        if(dimensionRule!=null&&dimensionRule.enabled){
            locationLevel=transform(locationLevel,dimensionRule,settings.maximumMobLevel);
            dp*=dimensionRule.dpMultiplier;
        }
        // Highest-priority matching structure rule wins
        for(Settings.StructureRule rule:settings.structures.stream()
                .filter(s->s.enabled&&(s.dimension.equals("*")||s.dimension.equals(dimension)))
                .sorted(Comparator.comparingInt((Settings.StructureRule s)->s.priority).reversed()).toList()){
            if(matches(level,entity,rule.structure)){
                locationLevel=transform(locationLevel,rule,settings.maximumMobLevel);
                dp*=rule.dpMultiplier;
                structure=rule.structure;
                break;
            }
        }
        // The DP multiplier is capped at one billion.
        return new Result(locationLevel,Math.min(1_000_000_000.0,dp),structure);
    }

    /**
     * Picks the structure rule the same way resolve does and returns it as display text, or
     * "none".
     */
    public static String describe(LivingEntity entity) {
        String dimension = entity.level().dimension().location().toString();
        String structure = "none";
        if (entity.level() instanceof ServerLevel level) {
            for (Settings.StructureRule rule : Settings.INSTANCE.structures.stream()
                    .filter(s -> s.enabled && (s.dimension.equals("*") || s.dimension.equals(dimension)))
                    .sorted(Comparator.comparingInt((Settings.StructureRule s) -> s.priority).reversed()).toList()) {
                if (matches(level, entity, rule.structure)) { structure = rule.structure; break; }
            }
        }
        return "Dimension " + dimension + " | structure rule " + structure;
    }

    public static boolean matches(ServerLevel level,LivingEntity entity,String raw){
        // A leading '#' refers to a structure tag instead of a single structure
        boolean tag=raw.startsWith("#");
        // A malformed id makes tryParse return null, so nothing matches.
        ResourceLocation id=ResourceLocation.tryParse(tag?raw.substring(1):raw);
        if(id==null)return false;
        var registry=level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        if(tag){
            var set=registry.getTag(TagKey.create(Registries.STRUCTURE,id));
            // True when any structure in the tag covers the position, and false when the tag does
            // not exist.
            if(set.isPresent()) for(Holder<Structure>holder:set.get()) if(level.structureManager().getStructureAt(entity.blockPosition(),holder.value()).isValid())return true;
            return false;
        }
        var holder=registry.getHolder(id);
        // An id missing from the registry never matches.
        return holder.isPresent()&&level.structureManager().getStructureAt(entity.blockPosition(),holder.get().value()).isValid();
    }
}
