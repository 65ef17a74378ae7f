// Stand-in for brigadier: collects completions for the word that starts at a given position of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final String remaining;
    private final String remainingLowerCase;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, String inputLowerCase, int start) {
        this.input = input;
        this.start = start;
        this.remaining = input.substring(start);
        this.remainingLowerCase = inputLowerCase.substring(start);
    }

    /** The typed text from the start position to the end of input. */
    public String getRemaining() {
        return remaining;
    }

    public String getRemainingLowerCase() {
        return remainingLowerCase;
    }

    public Suggestions build() {
        return Suggestions.create(input, result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }

    /** Offers a text replacing the remaining input; a text equal to what is already typed is skipped. */
    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(remaining)) {
            result.add(new Suggestion(StringRange.between(start, input.length()), text));
        }
        return this;
    }
}
