// Stand-in for Minecraft's Direction.
package net.minecraft.core;

/**
 * Only UP exists here, unlike Minecraft's six directions.
 */
public enum Direction { UP }
