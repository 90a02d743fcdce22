package net.miretix.pokehighlightcobblemon;

/** One highlighted species: its share of natural spawns and its own shiny odds. */
public final class HighlightEntry {

    public String species;
    /** As typed, such as "15/100"; kept as text so lists and the saved file show it unchanged. */
    private String spawnChance;
    /** One in this many is shiny: 0 turns the roll off, 1 makes every one shiny. */
    public int shinyChanceOneIn;
    /** spawnChance as a number, worked out once here rather than on every spawn. */
    private transient float share;

    static HighlightEntry parse(String species, String spawnChance, int shinyChanceOneIn) {
        HighlightEntry e = new HighlightEntry();
        e.species = species;
        e.spawnChance = spawnChance;
        e.shinyChanceOneIn = shinyChanceOneIn;
        // Anything but two numbers around one "/" with a non-zero second counts as 0: the add
        // command has no message for a bad rate, and the config defaults to "0/1".
        String[] p = spawnChance.split("/");
        try {
            float den = Float.parseFloat(p[1].trim());
            if (p.length == 2 && den != 0) e.share = Float.parseFloat(p[0].trim()) / den;
        } catch (RuntimeException ignored) {}
        return e;
    }

    float spawnChance() {
        return share;
    }

    String spawnChanceStr() {
        return spawnChance;
    }
}
