// Stand-in for Brigadier's CommandDispatcher: parses and runs commands word by word, and completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {

    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    /**
     * Returns nothing here; Brigadier's register returns the built LiteralCommandNode.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (int pos = 0; pos < input.length(); pos = (greedy(node) ? input.length() : wordEnd(input, pos)) + 1)
            node = child(node, input, pos, source, args);
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, args));
    }

    @SuppressWarnings("unchecked")
    public Suggestions complete(String input, S source) {
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        int pos = 0;
        // A greedy argument takes the rest of the input, spaces and all, so completion stops at it.
        for (int sp; (sp = input.indexOf(' ', pos)) >= 0; pos = sp + 1) {
            try {
                ArgumentBuilder<S, ?> next = child(node, input.substring(0, sp), pos, source, args);
                if (greedy(next)) break;
                node = next;
            } catch (CommandSyntaxException e) {
                break;
            }
        }
        SuggestionsBuilder b = new SuggestionsBuilder(input.substring(pos));
        boolean oneWord = b.getRemaining().indexOf(' ') < 0;
        CommandContext<S> ctx = new CommandContext<>(source, args);
        for (ArgumentBuilder<S, ?> c : node.children) {
            if (!c.requirement.test(source)) continue;
            if (c instanceof LiteralArgumentBuilder<?> l) {
                // Case-sensitive here; Brigadier's literal nodes match suggestions on lower-cased
                // text.
                if (oneWord && l.literal.startsWith(b.getRemaining())) b.suggest(l.literal);
            } else if (c instanceof RequiredArgumentBuilder<?, ?> a && a.provider != null && (oneWord || greedy(a))) {
                ((SuggestionProvider<S>) a.provider).getSuggestions(ctx, b);
            }
        }
        return b.buildFuture().join();
    }

    // A literal before an argument beside it.
    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String input, int pos, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        String word = input.substring(pos, wordEnd(input, pos));
        for (ArgumentBuilder<S, ?> c : node.children)
            if (c instanceof LiteralArgumentBuilder<?> l && l.literal.equals(word) && c.requirement.test(source)) return c;
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command at '" + word + "': " + input);
        for (ArgumentBuilder<S, ?> c : node.children) {
            if (!(c instanceof RequiredArgumentBuilder<?, ?> a) || !c.requirement.test(source)) continue;
            try {
                // The first argument that parses wins; Brigadier tries each and keeps the best
                // parse.
                args.put(a.name, a.type.parse(greedy(a) ? input.substring(pos) : word));
                return c;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error;
    }

    private static int wordEnd(String input, int pos) {
        int sp = input.indexOf(' ', pos);
        return sp < 0 ? input.length() : sp;
    }

    private static boolean greedy(ArgumentBuilder<?, ?> node) {
        return node instanceof RequiredArgumentBuilder<?, ?> a && a.type.greedy();
    }
}
