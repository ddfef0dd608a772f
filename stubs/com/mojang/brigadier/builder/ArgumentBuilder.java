// Stand-in for brigadier, written from the mod's callers.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.*;
import java.util.*;
import java.util.function.*;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();
    public abstract String getName();
    public T executes(Command<S> command) { this.command = command; return getThis(); }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }
    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
    public List<ArgumentBuilder<S, ?>> getChildren() { return children; }

    /**
     * Merges a same-named child of the same class; brigadier merges while building nodes, matching
     * by name alone.
     */
    public T then(ArgumentBuilder<S, ?> child) {
        ArgumentBuilder<S, ?> old = children.stream().filter(c -> c.getName().equals(child.getName()) && c.getClass() == child.getClass()).findFirst().orElse(null);
        if (old == null) children.add(child);
        else {
            if (child.command != null) old.command = child.command;
            child.children.forEach(old::then);
        }
        return getThis();
    }
}
