// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import net.minecraft.resources.*;
import net.minecraft.world.level.block.state.*;

public class Block {
    public final ResourceLocation id;
    public final boolean solid, liquid;
    private final BlockState state = new BlockState(this);
    public Block(String id, boolean solid, boolean liquid) { this.id = ResourceLocation.parse(id); this.solid = solid; this.liquid = liquid; }
    public BlockState defaultBlockState() { return state; }
}
