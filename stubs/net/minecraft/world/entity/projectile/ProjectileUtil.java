// Stand-in for Minecraft's ProjectileUtil: the nearest entity a line segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.function.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.phys.*;

public final class ProjectileUtil {
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        EntityHitResult best = null;
        for (Entity entity : shooter.level().getEntities(shooter, box, filter.and(e -> !e.getUUID().equals(shooter.getUUID())))) {
            // Boxes are clipped as they are; Minecraft first inflates each by its pick radius.
            Vec3 at = entity.getBoundingBox().clip(from, to).orElse(null);
            double dist = at == null ? 0 : from.distanceToSqr(at);
            if (at != null && (best == null ? dist <= maxDistSqr : dist < maxDistSqr)) {
                best = new EntityHitResult(entity, at);
                maxDistSqr = dist;
            }
        }
        return best;
    }
}
