// Stand-in for Brigadier's ArgumentType: turns the text of one argument into its value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {

    T parse(String text) throws CommandSyntaxException;

    default boolean greedy() {
        return false;
    }
}
