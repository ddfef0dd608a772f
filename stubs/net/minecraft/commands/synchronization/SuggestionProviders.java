// Stand-in for Minecraft's SuggestionProviders: written from the mod's callers, not Minecraft's code.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.suggestion.*;
import net.minecraft.commands.*;

public class SuggestionProviders {
    public static final SuggestionProvider<CommandSourceStack> SUMMONABLE_ENTITIES = new SuggestionProvider<>() {};
}
