// Stand-in for Minecraft's WorldBorder (centre 0 0, size 59999968).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    public boolean isWithinBounds(BlockPos pos) { return Math.abs(pos.getX() + 0.5) < 29999984 && Math.abs(pos.getZ() + 0.5) < 29999984; }
}
