// Stand-in for Minecraft's AABB.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;
    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }
    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB inflate(double d) { return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d); }
    public AABB expandTowards(Vec3 v) {
        return new AABB(minX + Math.min(0, v.x), minY + Math.min(0, v.y), minZ + Math.min(0, v.z), maxX + Math.max(0, v.x), maxY + Math.max(0, v.y), maxZ + Math.max(0, v.z));
    }
    public boolean intersects(AABB o) { return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ; }
    /**
     * A segment starting inside the box yields its start point here; Minecraft's clip finds no
     * entered face and gives empty.
     */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double enter = 0, exit = 1;
        double[] lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ}, start = {from.x, from.y, from.z}, end = {to.x, to.y, to.z};
        for (int i = 0; i < 3; i++) {
            double d = end[i] - start[i], t1 = (lo[i] - start[i]) / d, t2 = (hi[i] - start[i]) / d;
            if (d == 0) { if (start[i] < lo[i] || start[i] > hi[i]) return Optional.empty(); continue; }
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        return enter <= exit ? Optional.of(from.add(to.subtract(from).scale(enter))) : Optional.empty();
    }
}
