// Stand-in for Minecraft's RandomSource (a java.util.Random; setSeed makes it repeatable).
package net.minecraft.util;

public class RandomSource extends java.util.Random {}
