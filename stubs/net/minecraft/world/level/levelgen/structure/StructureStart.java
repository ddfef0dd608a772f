// Stand-in for Minecraft's StructureStart.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;

public record StructureStart(Structure structure, BlockPos center) {
    public boolean isValid() { return structure != null; }
    public boolean isInside(BlockPos p) {
        int r = structure.size / 2;
        return Math.abs(p.getX() - center.getX()) <= r && Math.abs(p.getY() - center.getY()) <= r && Math.abs(p.getZ() - center.getZ()) <= r;
    }
}
