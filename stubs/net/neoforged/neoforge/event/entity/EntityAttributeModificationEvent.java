// Stand-in for NeoForge's EntityAttributeModificationEvent (mod bus).
package net.neoforged.neoforge.event.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.neoforged.bus.api.*;

public class EntityAttributeModificationEvent extends Event {
    @SuppressWarnings("unchecked")
    public List<EntityType<? extends LivingEntity>> getTypes() {
        return BuiltInRegistries.ENTITY_TYPE.holders().map(Holder::value).filter(t -> t.attributes() != null).<EntityType<? extends LivingEntity>>map(t -> (EntityType<? extends LivingEntity>) t).toList();
    }
    /**
     * This stub writes to the type's map at once, while NeoForge applies additions after the
     * event.
     */
    public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) { type.attributes().put(attribute.value(), attribute.value().getDefaultValue()); }
    public boolean has(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) { return type.attributes().containsKey(attribute.value()); }
}
