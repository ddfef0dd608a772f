// Stand-in for Minecraft's Blocks.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", false, false), STONE = new Block("stone", true, false), GLASS = new Block("glass", true, false),
            WATER = new Block("water", false, true), FIRE = new Block("fire", false, false), WITHER_ROSE = new Block("wither_rose", false, false),
            SWEET_BERRY_BUSH = new Block("sweet_berry_bush", false, false), CACTUS = new Block("cactus", true, false), MAGMA_BLOCK = new Block("magma_block", true, false);
}
