// Stand-in for Brigadier's Message: a text, such as a completion's tooltip.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
