// Stand-in for Minecraft's Structure; size is the edge of the bounding cube a placed one gets.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
    public final int size;
    public Structure(int size) { this.size = size; }
}
