// Stand-in for Minecraft's Attribute.
package net.minecraft.world.entity.ai.attributes;

public abstract class Attribute {
    private final double defaultValue;
    protected Attribute(String descriptionId, double defaultValue) { this.defaultValue = defaultValue; }
    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double value) { return value; }
}
