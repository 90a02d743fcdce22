/*
 * Loads the highlight entries from pokehighlight.json in the Fabric config directory, first
 * writing an empty file when none exists. load() builds a fresh list and replaces the highlighted
 * reference only after the whole file has parsed, so readers see either the old list or the new
 * one. Any exception is logged and leaves the previous list in place.
 */
package net.miretix.pokehighlightcobblemon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Reads config/pokehighlight.json:
 *
 * <pre>
 * {
 *   "highlighted": [
 *     { "species": "dialga", "spawnChance": "15/100", "shinyChanceOneIn": 512 }
 *   ]
 * }
 * </pre>
 *
 * spawnChance = fraction of spawns that become this mon (defaults to "0/1").
 * shinyChanceOneIn = higher value is rarer (Cobblemon base 8192); 0 disables the shiny roll.
 */
public final class PokeHighlightConfig {

    static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("pokehighlight.json");

    /** Snapshot; replaced as a whole on reload. */
    public static volatile List<HighlightEntry> highlighted = new ArrayList<>();

    private PokeHighlightConfig() {}

    /** Loads (or creates) the config into {@link #highlighted}. Safe to call repeatedly (reload). */
    public static void load() {
        try {
            if (Files.notExists(FILE)) writeDefault();
            List<HighlightEntry> list = new ArrayList<>();
            try (Reader r = Files.newBufferedReader(FILE)) {
                // An empty file parses to null, which counts as having no entries rather than an
                // error.
                JsonObject root = GSON.fromJson(r, JsonObject.class);
                if (root != null && root.has("highlighted")) {
                    JsonArray arr = root.getAsJsonArray("highlighted");
                    for (JsonElement el : arr) {
                        // An element that is not an object, or that has no species, throws. That
                        // aborts the whole load, so none of the file's entries are used.
                        JsonObject o = el.getAsJsonObject();
                        String species = o.get("species").getAsString();
                        // A missing spawnChance defaults to "0/1", a zero share that never forces
                        // a spawn. A missing shinyChanceOneIn defaults to 0, which turns off the
                        // shiny roll.
                        String chance = o.has("spawnChance") ? o.get("spawnChance").getAsString() : "0/1";
                        int shiny = o.has("shinyChanceOneIn") ? o.get("shinyChanceOneIn").getAsInt() : 0;
                        list.add(HighlightEntry.parse(species, chance, shiny));
                    }
                }
            }
            highlighted = list;
            PokeHighlightCobblemon.LOGGER.info("[PokeHighlight] loaded {} highlight entrie(s) from {}", highlighted.size(), FILE);
        } catch (Exception e) {
            PokeHighlightCobblemon.LOGGER.error("[PokeHighlight] failed to load config " + FILE, e);
        }
    }

    private static void writeDefault() throws IOException {
        JsonObject root = new JsonObject();
        root.add("highlighted", new JsonArray());
        // The config directory may not exist yet on first run, so it is created before writing the
        // file.
        Files.createDirectories(FILE.getParent());
        try (Writer w = Files.newBufferedWriter(FILE)) {
            GSON.toJson(root, w);
        }
        PokeHighlightCobblemon.LOGGER.info("[PokeHighlight] wrote default (empty) config to {}", FILE);
    }
}
