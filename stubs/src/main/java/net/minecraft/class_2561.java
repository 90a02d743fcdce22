// Stand-in for Minecraft's chat text: a literal string.
package net.minecraft;

import com.mojang.brigadier.Message;

/**
 * Chat text is an interface in Minecraft.
 */
public final class class_2561 implements Message {

    private final String string;

    private class_2561(String string) {
        this.string = string;
    }

    public static class_2561 method_43470(String string) {
        return new class_2561(string);
    }

    @Override
    public String getString() {
        return string;
    }
}
