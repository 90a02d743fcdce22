// Stand-in for Minecraft's command source: a permission level, and the lines sent back to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_2168 {

    private final int level;
    public final List<String> lines = new ArrayList<>();

    public class_2168(int level) {
        this.level = level;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        lines.add(feedback.get().getString());
    }

    public void method_9213(class_2561 error) {
        lines.add(error.getString());
    }
}
