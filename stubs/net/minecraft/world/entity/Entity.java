// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.*;
import net.minecraft.util.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;
import net.minecraft.world.phys.*;

/**
 * Holds position, rotation, fire ticks, UUID and persistent data in plain fields; far smaller than
 * Minecraft's Entity, with no motion, vehicles or synced data.
 */
public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed;
    private int remainingFireTicks;
    private CompoundTag persistentData = new CompoundTag();
    protected final RandomSource random = new RandomSource();
    public int tickCount;
    public float fallDistance;

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public DamageSources damageSources() { return level.damageSources(); }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    public CompoundTag getPersistentData() { return persistentData; }
    /**
     * Always the type description; Minecraft returns a custom name first when one is set.
     */
    public Component getName() { return type.getDescription(); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); this.yRot = yRot; this.xRot = xRot; }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public float getBbHeight() { return type.getHeight(); }
    public AABB getBoundingBox() { double w = type.getWidth() / 2.0; return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w); }
    public double getEyeY() { return y + getBbHeight() * 0.85; }
    public Vec3 getEyePosition(float partialTick) { return new Vec3(x, getEyeY(), z); }
    /**
     * partialTick is ignored, so rotation is never interpolated as Minecraft does.
     */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public double distanceToSqr(Vec3 v) { return position().distanceToSqr(v); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    /**
     * Both are fixed false; Minecraft checks the vehicle and passenger links.
     */
    public boolean isPassenger() { return false; }
    public boolean isVehicle() { return false; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void remove() { removed = true; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean isInvisibleTo(Player player) { return false; }

    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }
    public boolean isInWater() { return !level.getFluidState(blockPosition()).isEmpty(); }
    public boolean isInWaterOrRain() { return isInWater() || level.isRaining() && level.canSeeSky(blockPosition()); }

    public boolean hurt(DamageSource source, float amount) { return false; }
    public void kill() { remove(); }
    public void tick() {
        tickCount++;
        if (isInWaterOrRain()) remainingFireTicks = 0;
        if (remainingFireTicks <= 0) return;
        remainingFireTicks--;
        if (tickCount % 20 == 0) hurt(damageSources().onFire(), 1);
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position goes under separate X, Y and Z keys and rotation is not saved; Minecraft writes
        // Pos and Rotation lists.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putInt("Fire", remainingFireTicks);
        tag.putUUID("UUID", uuid);
        tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }
    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        remainingFireTicks = tag.getInt("Fire");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }
    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}
}
