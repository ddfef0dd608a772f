// Stand-in for Minecraft's Commands: written from the mod's callers, not Minecraft's code.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.builder.*;

public class Commands {
    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }
}
