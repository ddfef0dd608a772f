package com.sytetix.leveling;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Only the key is declared here; no damage type object is built in this class.
 */
public final class ExtraCombat {
    /** Damage dealt straight to health by leveling effects; it never triggers on-hit abilities. */
    public static final ResourceKey<DamageType> HP_DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE, SytetixLeveling.id("hp_damage"));

    /**
     * The class only holds the key, so it is never instantiated.
     */
    private ExtraCombat() {}
}
