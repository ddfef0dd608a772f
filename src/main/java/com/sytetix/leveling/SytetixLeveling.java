/*
 * Registers three ranged entity attributes (mob level, DP and damage cap) through a deferred
 * register and attaches them to every living entity type. The mod constructor loads the settings,
 * hooks the register to the mod bus and then listens for the attribute modification event. That
 * handler adds whichever of the three a type lacks.
 */
package com.sytetix.leveling;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The leveling core: mob levels, defeat points and the per-hit damage cap of bosses. */
@Mod(SytetixLeveling.MODID)
public class SytetixLeveling {
    public static final String MODID = "fennixleveling";
    public static final Logger LOG = LoggerFactory.getLogger("SytetixLeveling");
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, MODID);
    /**
     * Defaults to 1 and is clamped to the range 1 to 1,000,000, so the attribute never reads below
     * level 1.
     */
    public static final DeferredHolder<Attribute, Attribute> MOB_LEVEL = ATTRIBUTES.register("mob_level",
            () -> new RangedAttribute("attribute.name.fennixleveling.mob_level", 1.0, 1.0, 1_000_000.0));
    /**
     * DP and the damage cap (next) both default to 0, with no upper bound short of
     * Double.MAX_VALUE.
     */
    public static final DeferredHolder<Attribute, Attribute> DP = ATTRIBUTES.register("dp",
            () -> new RangedAttribute("attribute.name.fennixleveling.dp", 0.0, 0.0, Double.MAX_VALUE));
    public static final DeferredHolder<Attribute, Attribute> DAMAGE_CAP = ATTRIBUTES.register("damage_cap",
            () -> new RangedAttribute("attribute.name.fennixleveling.damage_cap", 0.0, 0.0, Double.MAX_VALUE));

    public SytetixLeveling(IEventBus modBus) {
        Settings.load();
        ATTRIBUTES.register(modBus);
        modBus.addListener(EntityAttributeModificationEvent.class, SytetixLeveling::attributes);
    }

    /**
     * The has check leaves in place any entry a type already declares. Afterwards each living type
     * the event reports holds all three attributes.
     */
    private static void attributes(EntityAttributeModificationEvent event) {
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            for (DeferredHolder<Attribute, Attribute> attribute : List.of(MOB_LEVEL, DP, DAMAGE_CAP)) {
                if (!event.has(type, attribute)) event.add(type, attribute);
            }
        }
    }

    /**
     * Builds an id in this mod's namespace; for example, id("hp_damage") gives
     * fennixleveling:hp_damage.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
