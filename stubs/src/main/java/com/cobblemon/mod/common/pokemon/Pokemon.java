// Stand-in for Cobblemon's Pokemon: its species and whether it is shiny.
package com.cobblemon.mod.common.pokemon;

public class Pokemon {

    private Species species;
    private boolean shiny;

    public Pokemon(Species species) {
        this.species = species;
    }

    public Species getSpecies() {
        return species;
    }

    public void setSpecies(Species species) {
        this.species = species;
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }
}
