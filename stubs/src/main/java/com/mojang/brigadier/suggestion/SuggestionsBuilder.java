// Stand-in for Brigadier's SuggestionsBuilder: gathers completions for what is typed of an argument.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {

    private final String remaining;
    private final Map<String, Message> result = new LinkedHashMap<>();

    public SuggestionsBuilder(String remaining) {
        this.remaining = remaining;
    }

    public String getRemaining() {
        return remaining;
    }

    public SuggestionsBuilder suggest(String text) {
        return suggest(text, null);
    }

    public SuggestionsBuilder suggest(String text, Message tooltip) {
        // A repeated text keeps its first place but takes the new tooltip; Brigadier keeps a list
        // of Suggestion objects.
        result.put(text, tooltip);
        return this;
    }

    public SuggestionsBuilder suggest(int value, Message tooltip) {
        return suggest(String.valueOf(value), tooltip);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(new Suggestions(result));
    }
}
