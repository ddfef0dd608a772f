// Stand-in for brigadier, written from the mod's callers.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.suggestion.*;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) { this.name = name; this.type = type; }
    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) { return new RequiredArgumentBuilder<>(name, type); }
    /**
     * Discards the provider, unlike brigadier, which keeps it for tab completion.
     */
    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) { return this; }
    public ArgumentType<T> getType() { return type; }
    protected RequiredArgumentBuilder<S, T> getThis() { return this; }
    public String getName() { return name; }
}
