// Stand-in for Minecraft's LivingEntity; hurt runs NeoForge's damage events in order.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.entity.living.*;

/**
 * Adds attributes, health, equipment and death handling on top of Entity.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = 1;
    private boolean dead;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.attributes().forEach((attribute, base) -> {
            AttributeInstance instance = new AttributeInstance(BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attribute), i -> setHealth(health));
            instance.setBaseValue(base);
            attributes.put(attribute, instance);
        });
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute.value()); }
    public double getAttributeValue(Holder<Attribute> attribute) { return Objects.requireNonNull(getAttribute(attribute), "attribute").getValue(); }
    public float getHealth() { return health; }
    public void setHealth(float value) { AttributeInstance max = getAttribute(Attributes.MAX_HEALTH); health = Math.max(0, max == null ? value : Math.min(getMaxHealth(), value)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
    @Override public boolean isPickable() { return !isRemoved(); }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public boolean hasLineOfSight(Entity other) {
        return other.level() == level() && getEyePosition(1).distanceTo(other.getEyePosition(1)) <= 128
                && level().clip(new ClipContext(getEyePosition(1), other.getEyePosition(1), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    /**
     * Damage goes straight from the events to health, with no armor, absorption or invulnerability
     * ticks as in Minecraft.
     */
    @Override public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || !isAlive()) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, incoming.getAmount()));
        float damage = Math.max(0, pre.getNewDamage());
        setHealth(health - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, damage));
        if (health <= 0 && !dead && !NeoForge.EVENT_BUS.post(new LivingDeathEvent(this)).isCanceled()) {
            dead = true;
            Entity killer = source.getEntity();
            Player player = killer instanceof Player p ? p : killer instanceof OwnableEntity pet && pet.getOwner() instanceof Player p ? p : null;
            LivingExperienceDropEvent drop = player == null ? null : NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, player, getType().getExperience()));
            // Experience is paid directly to the killing player or the pet's owning player;
            // Minecraft drops experience orbs instead.
            if (drop != null && !drop.isCanceled()) player.giveExperiencePoints(drop.getDroppedExperience());
        }
        return true;
    }
    @Override public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }
    @Override public void tick() {
        super.tick();
        if (health <= 0 && ++deathTime >= 20 && !(this instanceof Player)) remove();
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        CompoundTag bases = new CompoundTag();
        // Base values go in an Attributes compound keyed by attribute id, and Health as a double;
        // Minecraft writes an attribute list and a float.
        attributes.forEach((attribute, instance) -> bases.putDouble(BuiltInRegistries.ATTRIBUTE.getKey(attribute).toString(), instance.getBaseValue()));
        tag.put("Attributes", bases);
        tag.putDouble("Health", health);
    }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag bases = tag.getCompound("Attributes");
        for (String key : bases.getAllKeys()) {
            AttributeInstance instance = attributes.get(BuiltInRegistries.ATTRIBUTE.get(ResourceLocation.parse(key)));
            if (instance != null) instance.setBaseValue(bases.getDouble(key));
        }
        if (tag.contains("Health")) setHealth((float) tag.getDouble("Health"));
    }
}
