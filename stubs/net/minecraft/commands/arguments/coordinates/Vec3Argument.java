// Stand-in for Minecraft's Vec3Argument: written from the mod's callers, not Minecraft's code.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;
import net.minecraft.commands.*;
import net.minecraft.world.phys.*;

public class Vec3Argument implements ArgumentType<double[]> {
    public static Vec3Argument vec3() { return new Vec3Argument(); }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> context, String name) {
        double[] v = context.getArgument(name, double[].class);
        Vec3 at = context.getSource().getPosition();
        return new Vec3(v[0] + v[3] * at.x, v[1] + v[4] * at.y, v[2] + v[5] * at.z);
    }

    /**
     * Reads no ^ local coordinates and does no centring; Minecraft turns a whole x or z such as 10
     * into 10.5.
     */
    public double[] parse(StringReader reader) throws CommandSyntaxException {
        double[] v = new double[6];
        for (int i = 0; i < 3; i++) {
            if (i > 0 && (!reader.canRead() || reader.read() != ' ')) throw reader.error("Incomplete (expected 3 coordinates)");
            if (reader.canRead() && reader.peek() == '~') { reader.skip(); v[i + 3] = 1; }
            if (v[i + 3] == 0 || reader.canRead() && reader.peek() != ' ') v[i] = reader.readDouble();
        }
        return v;
    }
}
