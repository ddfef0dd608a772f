// Stand-in for Minecraft's CommandBuildContext: written from the mod's callers, not Minecraft's code.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

public record CommandBuildContext(RegistryAccess registries) {}
