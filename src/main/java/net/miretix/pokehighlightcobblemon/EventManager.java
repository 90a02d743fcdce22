package net.miretix.pokehighlightcobblemon;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The events, kept in config/pokehighlight_events.json, and the highlights in force at a moment:
 * the config's plus those of every active event.
 */
public final class EventManager {

    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("pokehighlight_events.json");

    /** Changed in place by the commands and read live by the suggestions; replaced on load. */
    public static volatile List<Event> events = new ArrayList<>();

    private EventManager() {}

    static Event find(String name) {
        for (Event e : events) if (e.name.equalsIgnoreCase(name)) return e;
        return null;
    }

    /** No file means no events; a file that fails to read keeps the previous list, as the config does. */
    static void load() {
        try {
            List<Event> list = new ArrayList<>();
            if (Files.exists(FILE)) {
                try (Reader r = Files.newBufferedReader(FILE)) {
                    Event[] read = PokeHighlightConfig.GSON.fromJson(r, Event[].class);
                    if (read != null) list.addAll(Arrays.asList(read));
                }
            }
            for (Event ev : list) {
                // Same defaults as the config's entries, and a missing species aborts the load.
                ev.pokemon.replaceAll(e -> HighlightEntry.parse(Objects.requireNonNull(e.species, "species"),
                    e.spawnChanceStr() == null ? "0/1" : e.spawnChanceStr(), e.shinyChanceOneIn));
                ev.parseDates();
            }
            events = list;
            PokeHighlightCobblemon.LOGGER.info("[PokeHighlight] loaded {} event(s) from {}", list.size(), FILE);
        } catch (Exception e) {
            PokeHighlightCobblemon.LOGGER.error("[PokeHighlight] failed to load events " + FILE, e);
        }
    }

    static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer w = Files.newBufferedWriter(FILE)) {
                PokeHighlightConfig.GSON.toJson(events, w);
            }
        } catch (Exception e) {
            PokeHighlightCobblemon.LOGGER.error("[PokeHighlight] failed to save events " + FILE, e);
        }
    }

    /**
     * One entry a species, keyed by lower-cased name as poolIfAdded counts them: an active event's
     * entry replaces the config's, and keeps the config's place in the roll order.
     */
    static List<HighlightEntry> effectiveHighlights() {
        Map<String, HighlightEntry> byName = new LinkedHashMap<>();
        for (HighlightEntry e : PokeHighlightConfig.highlighted) byName.put(e.species.toLowerCase(Locale.ROOT), e);
        Instant now = Instant.now();
        for (Event ev : events) {
            if (!ev.isActive(now)) continue;
            for (HighlightEntry e : ev.pokemon) byName.put(e.species.toLowerCase(Locale.ROOT), e);
        }
        return new ArrayList<>(byName.values());
    }
}
