// Stand-in for brigadier, written from the mod's callers.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;
import java.util.*;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");
    private int failAt;
    private String failure;
    private boolean failedArgument;

    public void register(LiteralArgumentBuilder<S> command) { root.then(command); }
    public LiteralArgumentBuilder<S> getRoot() { return root; }

    public synchronized int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        failAt = -1;
        Command<S> command = parse(root, new StringReader(input), source, arguments);
        if (command == null) throw new CommandSyntaxException(failure, input, failAt);
        return command.run(new CommandContext<>(source, arguments));
    }

    /**
     * Tries children in order and returns the first branch that reaches an executable node,
     * backtracking otherwise. Brigadier instead parses all candidate branches and picks the best.
     * The error kept is the one at the furthest cursor.
     */
    private Command<S> parse(ArgumentBuilder<S, ?> node, StringReader reader, S source, Map<String, Object> arguments) {
        if (!reader.canRead()) {
            if (node.getCommand() == null) fail(reader.getCursor(), UNKNOWN, false);
            return node.getCommand();
        }
        if (node != root) reader.skip();
        int start = reader.getCursor();
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (!child.getRequirement().test(source)) continue;
            reader.setCursor(start);
            Command<S> found = null;
            if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                try {
                    Object value = argument.getType().parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
                    arguments.put(child.getName(), value);
                    if ((found = parse(child, reader, source, arguments)) == null) arguments.remove(child.getName());
                } catch (CommandSyntaxException e) {
                    fail(e.getInput() == null ? reader.getCursor() : e.getCursor(), e.getMessage(), true);
                }
            } else if (reader.readUnquotedString().equals(child.getName())) found = parse(child, reader, source, arguments);
            if (found != null) return found;
        }
        fail(start, node == root ? UNKNOWN : "Incorrect argument for command", false);
        return null;
    }

    private void fail(int at, String message, boolean argument) {
        if (at < failAt || at == failAt && (failedArgument || !argument)) return;
        failAt = at;
        failure = message;
        failedArgument = argument;
    }
}
