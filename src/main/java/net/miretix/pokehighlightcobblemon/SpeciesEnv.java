package net.miretix.pokehighlightcobblemon;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnPool;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Per-species spawn environment, read from Cobblemon's world SpawnPool, so species without a
 * natural spawn detail are excluded. The environment comes from each detail's spawn-position type name:
 *      water   : surface + submerged + seafloor + fishing
 *      lava    : lavafloor
 *      land    : grounded and anything else
 */
public final class SpeciesEnv {

    public static final class Env {
        public boolean water;
        public boolean land;
        public boolean lava;
        public Species species;
    }

    /**
     * Read into a local before use, so a concurrent invalidate cannot turn it null between the
     * check and the lookup.
     */
    private static volatile Map<String, Env> cache = null; // key = lowercase species name

    /** env for a species; null if it never naturally spawns (boss-only) or is unknown. */
    public static Env get(String speciesName) {
        Map<String, Env> c = cache;
        if (c == null) c = build();
        // The name is lowercased to match the keys; a null name throws here.
        return c.get(speciesName.toLowerCase(Locale.ROOT));
    }

    /** Clears the cache; it is rebuilt on next use. */
    public static void invalidate() {
        cache = null;
    }

    /** every species with >= 1 natural detail. */
    public static List<String> allNames() {
        Map<String, Env> c = cache;
        if (c == null) c = build();
        List<String> names = new ArrayList<>(c.size());
        for (Env e : c.values()) {
            // Skips species whose names did not resolve through PokemonSpecies.
            if (e.species != null) names.add(e.species.getName());
        }
        return names;
    }

    /**
     * Synchronized with a re-check of the cache, so threads that both see null build the map only
     * once.
     */
    private static synchronized Map<String, Env> build() {
        if (cache != null) return cache;
        Map<String, Env> map = new HashMap<>();
        try {
            SpawnPool pool = CobblemonSpawnPools.INSTANCE.getWORLD_SPAWN_POOL();
            if (pool != null) {
                for (SpawnDetail detail : pool) {
                    if (!(detail instanceof PokemonSpawnDetail psd)) continue;
                    String name;
                    try { name = psd.getPokemon().getSpecies(); } catch (Exception e) { continue; }
                    if (name == null || name.isEmpty()) continue;
                    name = name.toLowerCase(Locale.ROOT);
                    String type;
                    try { type = psd.getSpawnablePositionType().getName().toLowerCase(Locale.ROOT); }
                    catch (Throwable t) { type = "grounded"; }

                    // A species with several spawn details accumulates flags, so it can be valid
                    // for water, land and lava at once.
                    Env env = map.computeIfAbsent(name, k -> new Env());
                    // Looked up only once per species.
                    if (env.species == null) env.species = PokemonSpecies.getByName(name);
                    switch (type) {
                        case "surface": case "submerged": case "seafloor": case "fishing":
                            env.water = true; break;
                        case "lavafloor":
                            env.lava = true; break;
                        case "grounded": default:
                            env.land = true; break; // covers treetop too
                    }
                }
            }
        } catch (Throwable t) {
            PokeHighlightCobblemon.LOGGER.error("[PokeHighlightCobblemon] failed to build spawn-environment cache", t);
        }
        // Even after an error, whatever was collected is cached and is not retried until
        // invalidate.
        cache = map;
        PokeHighlightCobblemon.LOGGER.info("[PokeHighlightCobblemon] built spawn-environment cache for {} species", map.size());
        return map;
    }

    private SpeciesEnv() {}
}
