// Stand-in for Minecraft's Vec3.
package net.minecraft.world.phys;

public class Vec3 {
    public final double x, y, z;
    public Vec3(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 add(Vec3 v) { return add(v.x, v.y, v.z); }
    public Vec3 subtract(Vec3 v) { return add(-v.x, -v.y, -v.z); }
    public Vec3 scale(double f) { return new Vec3(x * f, y * f, z * f); }
    public double length() { return Math.sqrt(x * x + y * y + z * z); }
    /**
     * Squares a square root, so low bits can differ from Minecraft's direct sum.
     */
    public double distanceToSqr(Vec3 v) { double l = subtract(v).length(); return l * l; }
    public double distanceTo(Vec3 v) { return subtract(v).length(); }
    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
