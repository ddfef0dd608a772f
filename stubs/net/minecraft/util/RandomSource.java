// Stand-in for Minecraft's RandomSource (a java.util.Random; setSeed makes it repeatable).
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {}
