// Stand-in for brigadier, written from the mod's callers.
package com.mojang.brigadier.suggestion;

public interface SuggestionProvider<S> {}
