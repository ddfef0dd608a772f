/*
 * Reads an entity's full defeat-points attribute value, or 0 when the entity has no such
 * attribute.
 */
package com.sytetix.leveling;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class LevelingAPI {
    public static double defeatPoints(LivingEntity entity) {
        AttributeInstance dp = entity.getAttribute(SytetixLeveling.DP);
        return dp == null ? 0 : dp.getValue();
    }

    private LevelingAPI() {}
}
