package net.miretix.pokehighlightcobblemon;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/** One event: highlighted species that are in force inside a UTC window, or while forced on. */
public final class Event {

    /** start and end as typed ("MM/DD/YYYY HH:mm", UTC), or "(manual)" for a noDate event. */
    public String name, start, end;
    /** "on" after start, "off" after end and for a noDate event, null to follow the dates. */
    public String override;
    public List<HighlightEntry> pokemon = new ArrayList<>();
    /** Parsed from start and end; null where the text does not parse. */
    private transient Instant from, to;

    void parseDates() {
        from = parse(start);
        to = parse(end);
    }

    private static Instant parse(String text) {
        try {
            return LocalDateTime.parse(text, PokeHighlightCommands.DATETIME_FMT).toInstant(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    boolean datesValid() {
        return from != null && to != null;
    }

    boolean isActive(Instant now) {
        if ("on".equals(override)) return true;
        if ("off".equals(override)) return false;
        // Both ends inclusive.
        return datesValid() && !now.isBefore(from) && !now.isAfter(to);
    }
}
