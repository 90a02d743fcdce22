// Stand-in for Cobblemon's species registry, read from cobblemon-species.txt on first use.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class PokemonSpecies {

    private static final Map<String, Species> BY_NAME = new LinkedHashMap<>();

    static {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                PokemonSpecies.class.getResourceAsStream("/cobblemon-species.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] w = line.trim().split("\\s+");
                BY_NAME.put(w[0].toLowerCase(Locale.ROOT), new Species(w[0], Arrays.asList(w).subList(1, w.length)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Species getByName(String name) {
        return BY_NAME.get(name);
    }

    public static Collection<Species> getSpecies() {
        return BY_NAME.values();
    }
}
