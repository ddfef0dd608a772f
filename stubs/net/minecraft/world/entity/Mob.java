// Stand-in for Minecraft's Mob.
package net.minecraft.world.entity;

import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.level.*;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    protected boolean isSunBurnTick() {
        if (!level().isDay() || level().isRaining() || isInWater()) return false;
        return level().canSeeSky(BlockPos.containing(getX(), getEyeY(), getZ()));
    }
    @Override public void tick() {
        super.tick();
        // Burning hinges on a type flag; in Minecraft only specific undead mobs check sunlight.
        if (getType().burnsInDaylight() && isAlive() && isSunBurnTick() && getItemBySlot(EquipmentSlot.HEAD).isEmpty()) igniteForSeconds(8);
    }
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data) { return data; }
}
