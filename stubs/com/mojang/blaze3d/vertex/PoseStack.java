// Stand-in for Minecraft's PoseStack: a stack of 2D translate+scale poses used by GUI drawing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;

public class PoseStack {
    private final ArrayDeque<float[]> stack = new ArrayDeque<>();
    private float[] pose = {0, 0, 1, 1};

    public void pushPose() { stack.push(pose.clone()); }
    public void popPose() { pose = stack.pop(); }
    public void translate(float x, float y, float z) { pose[0] += x * pose[2]; pose[1] += y * pose[3]; }
    public void scale(float x, float y, float z) { pose[2] *= x; pose[3] *= y; }
}
