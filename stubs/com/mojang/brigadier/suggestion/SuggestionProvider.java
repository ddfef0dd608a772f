// Stand-in for brigadier, written from the mod's callers.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.CommandContext;
import java.util.List;

public interface SuggestionProvider<S> { List<String> getSuggestions(CommandContext<S> context, String remaining); }
