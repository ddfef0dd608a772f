// Stand-in for brigadier, written from the mod's callers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public char read() { return string.charAt(cursor++); }
    public CommandSyntaxException error(String message) { return new CommandSyntaxException(message, string, cursor); }

    /**
     * Reads up to whitespace, unlike brigadier, which stops at the first character outside 0-9,
     * A-Z, a-z, _, -, . and +.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && !Character.isWhitespace(peek())) skip();
        return string.substring(start, cursor);
    }

    private String number(String kind) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) skip();
        if (start == cursor) throw error("Expected " + kind);
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String text = number("integer");
        try { return Integer.parseInt(text); } catch (NumberFormatException e) { cursor = start; throw error("Invalid integer '" + text + "'"); }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String text = number("double");
        try { return Double.parseDouble(text); } catch (NumberFormatException e) { cursor = start; throw error("Invalid double '" + text + "'"); }
    }
}
