// Stand-in for Cobblemon's PokemonProperties: what a spawn detail makes, here its species name.
package com.cobblemon.mod.common.api.pokemon;

public class PokemonProperties {

    private final String species;

    public PokemonProperties(String species) {
        this.species = species;
    }

    public String getSpecies() {
        return species;
    }
}
