// Stand-in for Cobblemon's Species: its name, and the position types of its spawn details from cobblemon-species.txt.
package com.cobblemon.mod.common.pokemon;

import java.util.List;

public class Species {

    private final String name;
    public final List<String> spawnTypes;

    public Species(String name, List<String> spawnTypes) {
        this.name = name;
        this.spawnTypes = spawnTypes;
    }

    public String getName() {
        return name;
    }
}
