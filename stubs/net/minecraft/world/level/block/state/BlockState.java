// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.core.*;
import net.minecraft.tags.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.material.*;

public record BlockState(Block getBlock) {
    public boolean is(Block block) { return getBlock == block; }
    public boolean is(TagKey<Block> tag) { return tag.contains(getBlock.id); }
    public boolean isAir() { return getBlock == Blocks.AIR; }
    public boolean isSolid() { return getBlock.solid; }
    /**
     * Ignores position and face: any solid block but cactus counts, where Minecraft checks the
     * shape.
     */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) { return getBlock.solid && getBlock != Blocks.CACTUS; }
    public FluidState getFluidState() { return getBlock.liquid ? FluidState.WATER : FluidState.EMPTY; }
}
