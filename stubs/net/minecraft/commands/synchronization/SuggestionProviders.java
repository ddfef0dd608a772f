// Stand-in for Minecraft's SuggestionProviders: written from the mod's callers, not Minecraft's code.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.suggestion.*;
import net.minecraft.commands.*;
import net.minecraft.core.registries.*;

public class SuggestionProviders {
    public static final SuggestionProvider<CommandSourceStack> SUMMONABLE_ENTITIES = (context, typed) ->
            BuiltInRegistries.ENTITY_TYPE.keySet().stream().map(Object::toString).filter(id -> id.startsWith(typed)).sorted().toList();
}
