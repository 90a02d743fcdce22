// Stand-in for Brigadier's Suggestions: completions in order, each with its tooltip or null.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

import java.util.Map;

public class Suggestions {

    private final Map<String, Message> list;

    public Suggestions(Map<String, Message> list) {
        this.list = list;
    }

    public Map<String, Message> getList() {
        return list;
    }
}
