package com.mojang.brigadier.exceptions;

/** Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException: why a command line can't run, and where. */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    /** input is the command line (null when the error is not about a place in it), cursor the place. */
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}
