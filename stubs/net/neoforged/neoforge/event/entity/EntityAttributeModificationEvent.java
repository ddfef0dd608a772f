// Stand-in for NeoForge's EntityAttributeModificationEvent (mod bus).
package net.neoforged.neoforge.event.entity;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.Event;

public class EntityAttributeModificationEvent extends Event {
  @SuppressWarnings("unchecked")
  public List<EntityType<? extends LivingEntity>> getTypes() {
    return BuiltInRegistries.ENTITY_TYPE.holders().map(Holder::value).filter(t -> t.attributes() != null).<EntityType<? extends LivingEntity>>map(t -> (EntityType<? extends LivingEntity>) t).toList();
  }
  public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) { type.attributes().put(attribute.value(), attribute.value().getDefaultValue()); }
  public boolean has(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) { return type.attributes().containsKey(attribute.value()); }
}
