// Stand-in for Minecraft's SuggestionProviders: written from the mod's callers, not Minecraft's code.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.suggestion.SuggestionProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;

public class SuggestionProviders {
    public static final SuggestionProvider<CommandSourceStack> SUMMONABLE_ENTITIES = (context, typed) ->
            BuiltInRegistries.ENTITY_TYPE.keySet().stream().map(Object::toString).filter(id -> id.startsWith(typed)).sorted().toList();
}
