package net.miretix.pokehighlightcobblemon;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Forces a highlighted species on natural spawns using {@code pokemon.setSpecies()}.
 *
 * - Listens for a Cobblemon spawn, finds the highlighted species valid on this spawn position,
 *   rolls its chance, and if it hits, swaps the mon's species.
 * - Rolls shiny for any highlighted species (shiny is decoupled from forcing).
 * - Native stays native: if nothing highlighted fires, the species is left untouched.
 */
public final class SpawnHandler {

    public static void register() {
        // Throwable is caught so an error in this handler never propagates into Cobblemon's spawn
        // event processing.
        CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(event -> {
            try {
                handle(event);
            } catch (Throwable t) {
                PokeHighlightCobblemon.LOGGER.error("[PokeHighlightCobblemon] spawn handler error", t);
            }
        });
    }

    private static void handle(SpawnEvent<PokemonEntity> event) {
        Object ent = event.getEntity();
        if (!(ent instanceof PokemonEntity pe)) return;
        Pokemon pokemon = pe.getPokemon();
        if (pokemon == null) return;

        // Detect water/land/lava from the spawn position's class name.
        String posName = event.getSpawnablePosition() == null ? ""
            : event.getSpawnablePosition().getClass().getSimpleName().toLowerCase(Locale.ROOT);
        // These substrings must agree with the position-type names that SpeciesEnv sorts into
        // water and lava; anything unmatched counts as land.
        boolean waterSlot = posName.contains("surface") || posName.contains("submerged")
            || posName.contains("seafloor") || posName.contains("fishing");
        boolean lavaSlot = posName.contains("lavafloor");
        boolean landSlot = !waterSlot && !lavaSlot;

        // active highlights (config + loaded events)
        List<HighlightEntry> highlights = EventManager.effectiveHighlights();

        // Rolls that this spawn becomes a highlighted mon (group-wide cumulative chance).
        float roll = ThreadLocalRandom.current().nextFloat();
        // One roll against a running total: with shares 0.10 and 0.25, a roll of 0.05 picks the
        // first, 0.30 the second, and 0.40 picks neither. List order decides which entry owns
        // which band.
        float cumulative = 0f;
        for (HighlightEntry entry : highlights) {
            SpeciesEnv.Env env = SpeciesEnv.get(entry.species);
            if (env == null || env.species == null) continue;   // not in the natural spawn pool: nothing to force
            boolean envOk = waterSlot ? env.water : lavaSlot ? env.lava : env.land;
            if (!envOk) continue; // must be valid for this spawn position
            // Skipped entries add nothing, so a species that cannot spawn here does not widen the
            // other bands.
            cumulative += entry.spawnChance();
            if (roll < cumulative) {
                Species current = pokemon.getSpecies();
                // setSpecies is only called when the species actually differs from the current
                // one.
                if (current == null || !current.getName().equalsIgnoreCase(entry.species)) {
                    pokemon.setSpecies(env.species);
                }
                applyShiny(pokemon, entry);
                return;
            }
        }
        // Did not force the species: leave natural, but still roll shiny if it is natively a
        // highlighted mon.
        Species current = pokemon.getSpecies();
        // Reached when no band hit, so a natural spawn of a highlighted species still gets that
        // entry's shiny roll (the first matching entry).
        if (current == null) return;
        for (HighlightEntry entry : highlights) {
            if (current.getName().equalsIgnoreCase(entry.species)) { applyShiny(pokemon, entry); return; }
        }
    }

    /**
     * Makes the mon shiny if the entry has a shiny chance (shinyChanceOneIn > 0) and the roll hits.
     */
    private static void applyShiny(Pokemon pokemon, HighlightEntry entry) {
        // The > 0 check also avoids dividing by zero. Example: 512 gives about 0.00195 per spawn;
        // nextFloat is in [0,1), so 1 means always shiny.
        if (entry.shinyChanceOneIn > 0 && ThreadLocalRandom.current().nextFloat() < (1f / entry.shinyChanceOneIn)) {
            pokemon.setShiny(true);
        }
    }

    private SpawnHandler() {}
}
