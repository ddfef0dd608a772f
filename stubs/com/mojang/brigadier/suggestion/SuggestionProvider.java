// Stand-in for brigadier, written from the mod's callers.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.*;
import java.util.*;

public interface SuggestionProvider<S> { List<String> getSuggestions(CommandContext<S> context, String remaining); }
