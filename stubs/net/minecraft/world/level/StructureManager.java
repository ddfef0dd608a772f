// Stand-in for Minecraft's StructureManager.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.level.levelgen.structure.*;

public class StructureManager {
    public final List<StructureStart> starts = new ArrayList<>();
    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        for (StructureStart start : starts) if (start.structure() == structure && start.isInside(pos)) return start;
        // A miss gives a new empty start, not Minecraft's shared invalid one.
        return new StructureStart(null, pos);
    }
}
