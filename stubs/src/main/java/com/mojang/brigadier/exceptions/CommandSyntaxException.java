// Stand-in for brigadier: the error thrown when a command line cannot be parsed or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;
    public static final BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The raw message followed, when the input is known, by the position and the text before it. */
    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString()
                : message.getString() + " at position " + cursor + ": " + context;
    }

    /** Up to ten characters of input before the cursor, marked with {@code <--[HERE]}; null without input. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(input.length(), cursor);
        StringBuilder builder = new StringBuilder();
        if (end > CONTEXT_AMOUNT) {
            builder.append("...");
        }
        builder.append(input, Math.max(0, end - CONTEXT_AMOUNT), end).append("<--[HERE]");
        return builder.toString();
    }
}
