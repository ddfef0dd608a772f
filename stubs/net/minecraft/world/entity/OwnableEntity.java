// Stand-in for Minecraft's OwnableEntity.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.world.level.*;

public interface OwnableEntity {
    UUID getOwnerUUID();
    Level level();
    default LivingEntity getOwner() { return getOwnerUUID() == null ? null : level().getPlayerByUUID(getOwnerUUID()); }
}
