// Stand-in for Minecraft's AttributeInstance.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Consumer<AttributeInstance> onDirty;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        baseValue = attribute.value().getDefaultValue();
    }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { baseValue = value; onDirty.accept(this); }
    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }
    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        onDirty.accept(this);
    }
    /**
     * Same as transient here; Minecraft keeps permanent modifiers apart and saves only those.
     */
    public void addPermanentModifier(AttributeModifier modifier) { addTransientModifier(modifier); }
    public void removeModifier(ResourceLocation id) { if (modifiers.remove(id) != null) onDirty.accept(this); }
    public double getValue() {
        double add = baseValue, base = 1, total = 1;
        for (AttributeModifier m : modifiers.values()) switch (m.operation()) {
            case ADD_VALUE -> add += m.amount();
            case ADD_MULTIPLIED_BASE -> base += m.amount();
            case ADD_MULTIPLIED_TOTAL -> total *= 1 + m.amount();
        }
        return attribute.value().sanitizeValue(add * base * total);
    }
    public void replaceFrom(AttributeInstance other) {
        baseValue = other.baseValue;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
        onDirty.accept(this);
    }
}
