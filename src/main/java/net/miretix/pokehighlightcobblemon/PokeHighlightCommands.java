/*
 * Builds the operator-only /pokehighlight command tree and the handlers it runs, which create,
 * fill, list, toggle and delete events held in EventManager.events. Each handler that changes an
 * event calls EventManager.save() afterwards. Suggestion providers feed autocomplete from
 * SpeciesEnv names, existing event names and one event's own entries, so EVENT_MONS depends on the
 * "event" argument the player has already typed. addToEvent uses poolIfAdded to check the combined
 * spawn share of the config entries and the event's entries before storing anything. Dates are
 * typed as MM/dd/yyyy HH:mm strings, read as UTC, and handed to Event to parse and validate.
 */
package net.miretix.pokehighlightcobblemon;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

/**
 * /pokehighlight commands. All non-OP players are blocked (OP 2 required).
 *
 * Date input is in US MM/DD/YYYY (24-hour) and interpreted as UTC:
 *
 * /pokehighlight getdate
 * /pokehighlight reload
 * /pokehighlight event create <name> MM/DD/YYYY HH:mm -> MM/DD/YYYY HH:mm  // start -> end (UTC)
 * /pokehighlight event create <name> noDate        // no date; needs manual start/end
 * /pokehighlight event list
 * /pokehighlight event <name> add <pokemon> <shinyRate> <spawnRate>
 * /pokehighlight event <name> delete
 * /pokehighlight event <name> delete <pokemon>
 * /pokehighlight event <name> list
 * /pokehighlight event <name> start                // force-start (overrides the date window)
 * /pokehighlight event <name> end                  // force-end (overrides the date window)
 */
public final class PokeHighlightCommands {

    // ----- suggestion providers (autocomplete) -----
    private static final SuggestionProvider<class_2168> SPECIES = (ctx, b) -> {
        // Matching ignores case: typing "PIK" becomes "pik" and matches any name whose lowercase
        // form starts with it, while the suggestion keeps the name's own casing.
        String rem = b.getRemaining().toLowerCase(Locale.ROOT);
        for (String n : SpeciesEnv.allNames()) if (n.toLowerCase(Locale.ROOT).startsWith(rem)) b.suggest(n);
        return b.buildFuture();
    };
    private static final SuggestionProvider<class_2168> EVENTS = (ctx, b) -> {
        String rem = b.getRemaining().toLowerCase(Locale.ROOT);
        for (Event e : EventManager.events) if (e.name.toLowerCase(Locale.ROOT).startsWith(rem)) b.suggest(e.name);
        return b.buildFuture();
    };
    private static final SuggestionProvider<class_2168> EVENT_MONS = (ctx, b) -> {
        try {
            // Reads the "event" argument that was already parsed. If it is not in the context yet,
            // getString throws, and the empty catch below turns that into no suggestions instead
            // of an error.
            Event ev = EventManager.find(StringArgumentType.getString(ctx, "event"));
            if (ev != null) {
                String rem = b.getRemaining().toLowerCase(Locale.ROOT);
                // Offers only species already in this event, because this provider serves the
                // delete branch.
                for (HighlightEntry e : ev.pokemon)
                    if (e.species.toLowerCase(Locale.ROOT).startsWith(rem)) b.suggest(e.species);
            }
        } catch (Exception ignored) {}
        return b.buildFuture();
    };
    private static final SuggestionProvider<class_2168> SHINY = (ctx, b) -> {
        // Each value is a denominator, so 256 means a 1/256 chance per roll. It is offered with
        // the same tooltip as the rarer 8192.
        for (int v : new int[]{256, 512, 1024, 2048, 4096, 8192})
            b.suggest(v, new LiteralMessage("1/" + v + " shiny  (Cobblemon base = 1/8192; lower = more shinies)"));
        return b.buildFuture();
    };
    private static final SuggestionProvider<class_2168> SPAWN = (ctx, b) -> {
        for (String v : new String[]{"5/100", "10/100", "25/100", "50/100"})
            b.suggest(v, new LiteralMessage(v.split("/")[0] + "% of eligible spawns become this mon (pool caps at 100%)"));
        return b.buildFuture();
    };

    // ---- date helpers (US input MM/DD/YYYY 24-hour, UTC) ----
    private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    /**
     * getDate also formats the current UTC time with this pattern, so its output can be pasted
     * straight into a create command.
     */
    static final DateTimeFormatter DATETIME_FMT = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");

    private static final SuggestionProvider<class_2168> RANGE = (ctx, b) -> {
        // Only suggest the format once, as one full "START -> END" line (UTC, 24-hour).
        if (!b.getRemaining().isEmpty()) return b.buildFuture();
        // The example starts today at 00:00 UTC and ends seven days later at 23:59, both in the
        // same pattern the create handler expects.
        String start = LocalDate.now(ZoneOffset.UTC).format(DATE_FMT) + " 00:00";
        String end = LocalDate.now(ZoneOffset.UTC).plusDays(7).format(DATE_FMT) + " 23:59";
        b.suggest(start + " -> " + end,
                new LiteralMessage("Format: MM/DD/YYYY HH:mm -> MM/DD/YYYY HH:mm  (UTC, 24-hour). Example = today -> +7 days."));
        return b.buildFuture();
    };

    public static void register(CommandDispatcher<class_2168> d) {
        // The requires check sits on the root node, so every branch below needs permission level
        // 2. Under create, the noDate literal and the greedy range argument are siblings: input
        // that is exactly noDate takes the literal branch, and anything else becomes the range
        // string. The long argument name is also the key createEvent reads, so the two must match.
        // spawnRate is a greedy string and must stay the last argument.
        d.register(class_2170.method_9247("pokehighlight")
                .requires(s -> s.method_9259(2))
                .then(class_2170.method_9247("reload").executes(PokeHighlightCommands::reload))
                .then(class_2170.method_9247("getdate").executes(PokeHighlightCommands::getDate))
                .then(class_2170.method_9247("event")
                        .then(class_2170.method_9247("create")
                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                        .then(class_2170.method_9247("noDate")
                                                .executes(PokeHighlightCommands::createNoDate))
                                        .then(class_2170.method_9244("MM/DD/YYYY-HH:mm->MM/DD/YYYY-HH:mm", StringArgumentType.greedyString())
                                                .suggests(RANGE)
                                                .executes(PokeHighlightCommands::createEvent))))
                        .then(class_2170.method_9247("list").executes(PokeHighlightCommands::listEvents))
                        .then(class_2170.method_9244("event", StringArgumentType.word()).suggests(EVENTS)
                                .then(class_2170.method_9247("add")
                                        .then(class_2170.method_9244("pokemon", StringArgumentType.word()).suggests(SPECIES)
                                                .then(class_2170.method_9244("shinyRate", IntegerArgumentType.integer(1)).suggests(SHINY)
                                                        .then(class_2170.method_9244("spawnRate", StringArgumentType.greedyString()).suggests(SPAWN)
                                                                .executes(PokeHighlightCommands::addToEvent)))))
                                .then(class_2170.method_9247("delete")
                                        .executes(PokeHighlightCommands::deleteEvent)
                                        .then(class_2170.method_9244("pokemon", StringArgumentType.word()).suggests(EVENT_MONS)
                                                .executes(PokeHighlightCommands::deleteMon)))
                                .then(class_2170.method_9247("list").executes(PokeHighlightCommands::listEventMons))
                                .then(class_2170.method_9247("start").executes(PokeHighlightCommands::startEvent))
                                .then(class_2170.method_9247("end").executes(PokeHighlightCommands::endEvent)))));
    }

    private static int reload(CommandContext<class_2168> ctx) {
        // Reloads config, events and messages. It then drops the species cache, so the next
        // SpeciesEnv.get or allNames call rebuilds it from the current spawn pool.
        PokeHighlightConfig.load();
        EventManager.load();
        Messages.load();
        SpeciesEnv.invalidate();
        ctx.getSource().method_9226(() -> Messages.format("reloaded"), true);
        return 1;
    }

    private static int getDate(CommandContext<class_2168> ctx) {
        String now = LocalDateTime.now(ZoneOffset.UTC).format(DATETIME_FMT);
        ctx.getSource().method_9226(() -> Messages.format("getdate", "now", now), false);
        return 1;
    }

    private static int createEvent(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        String range = StringArgumentType.getString(ctx, "MM/DD/YYYY-HH:mm->MM/DD/YYYY-HH:mm");
        // The limit of 2 splits only at the first arrow: "a -> b -> c" gives start "a" and end "b
        // -> c". Input with no arrow gives one part and is rejected below.
        String[] parts = range.split("->", 2);
        if (parts.length != 2) {
            ctx.getSource().method_9213(Messages.format("invalid_dates", "start", range.trim(), "end", "(missing '->')"));
            return 0;
        }
        String start = parts[0].trim(), end = parts[1].trim();
        // The duplicate-name check runs only after the range has passed the arrow check, so a
        // range with no arrow reports invalid dates even when the name is taken.
        if (EventManager.find(name) != null) {
            ctx.getSource().method_9213(Messages.format("event_exists", "event", name));
            return 0;
        }
        Event ev = new Event();
        ev.name = name;
        ev.start = start;
        ev.end = end;
        // parseDates must run before datesValid. A range that fails the check is rejected before
        // the event reaches the list, so nothing is saved.
        ev.parseDates();
        if (!ev.datesValid()) {
            ctx.getSource().method_9213(Messages.format("invalid_dates", "start", start, "end", end));
            return 0;
        }
        // The event is added to the list before save(), so the write includes it.
        EventManager.events.add(ev);
        EventManager.save();
        ctx.getSource().method_9226(() -> Messages.format("event_created", "event", name, "start", start, "end", end), true);
        return 1;
    }

    /** create an event with no dates - it's inactive by default and only run by manual start/end. */
    private static int createNoDate(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        if (EventManager.find(name) != null) {
            ctx.getSource().method_9213(Messages.format("event_exists", "event", name));
            return 0;
        }
        Event ev = new Event();
        ev.name = name;
        // These placeholder strings appear in the start and end columns of event list.
        ev.start = "(manual)";
        ev.end = "(manual)";
        ev.override = "off"; // manual-only: never auto-active by date (dates never parse)
        EventManager.events.add(ev);
        EventManager.save();
        ctx.getSource().method_9226(() -> Messages.format("event_created_nodate", "event", name), true);
        return 1;
    }

    private static int addToEvent(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "event");
        String pokemon = StringArgumentType.getString(ctx, "pokemon");
        int shiny = IntegerArgumentType.getInteger(ctx, "shinyRate");
        // The greedy argument can keep trailing spaces, and those would otherwise reach the parse
        // and the messages.
        String spawn = StringArgumentType.getString(ctx, "spawnRate").trim();
        Event ev = EventManager.find(name);
        if (ev == null) {
            ctx.getSource().method_9213(Messages.format("event_not_found", "event", name));
            return 0;
        }
        // Parsing before the budget check means the share being checked is the same value that
        // would be stored.
        HighlightEntry newEntry = HighlightEntry.parse(pokemon, spawn, shiny);
        float total = poolIfAdded(ev, pokemon, newEntry.spawnChance());
        // The small tolerance absorbs float rounding on sums that should be exactly 1. Example:
        // config dialga at 15/100 and an event entry at 50/100, plus a new 40/100 entry, totals
        // 1.05. That is rejected and reported as 105.
        if (total > 1.0001f) {
            ctx.getSource().method_9213(Messages.format("over_budget", "pokemon", pokemon,
                "spawnRate", spawn, "total", Math.round(total * 100)));
            return 0;
        }
        // Removing any entry with the same name (ignoring case) before adding turns a repeated add
        // into a replacement, so a species is never listed twice. The new entry goes to the end of
        // the list.
        ev.pokemon.removeIf(e -> e.species.equalsIgnoreCase(pokemon)); // replace if exists
        ev.pokemon.add(newEntry);
        EventManager.save();
        ctx.getSource().method_9226(() -> Messages.format("event_added", "pokemon", pokemon,
            "event", name, "shinyRate", shiny, "spawnRate", spawn), true);
        return 1;
    }

    /** group-wide total (config + this event's entries) if {@code species} were set to {@code share}. */
    private static float poolIfAdded(Event ev, String species, float share) {
        // Keys are lowercase names. Event entries overwrite config entries, and the candidate
        // overwrites both, so each species counts once. Example: config dialga at 0.15, event
        // dialga at 0.30, then adding dialga at 0.50 leaves only 0.50 for dialga. Other events are
        // not counted.
        Map<String, Float> byName = new HashMap<>();
        for (HighlightEntry e : PokeHighlightConfig.highlighted) byName.put(e.species.toLowerCase(Locale.ROOT), e.spawnChance());
        for (HighlightEntry e : ev.pokemon) byName.put(e.species.toLowerCase(Locale.ROOT), e.spawnChance());
        byName.put(species.toLowerCase(Locale.ROOT), share);
        float sum = 0f;
        for (float f : byName.values()) sum += f;
        return sum;
    }

    private static int deleteEvent(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "event");
        Event ev = EventManager.find(name);
        if (ev == null) {
            ctx.getSource().method_9213(Messages.format("event_not_found", "event", name));
            return 0;
        }
        EventManager.events.remove(ev);
        EventManager.save();
        ctx.getSource().method_9226(() -> Messages.format("event_removed", "event", name), true);
        return 1;
    }

    private static int deleteMon(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "event");
        String pokemon = StringArgumentType.getString(ctx, "pokemon");
        Event ev = EventManager.find(name);
        if (ev == null) {
            ctx.getSource().method_9213(Messages.format("event_not_found", "event", name));
            return 0;
        }
        // removeIf reports whether anything matched. When nothing matched, the error is returned
        // and no save happens.
        boolean removed = ev.pokemon.removeIf(e -> e.species.equalsIgnoreCase(pokemon));
        if (!removed) {
            ctx.getSource().method_9213(Messages.format("mon_not_in_event", "pokemon", pokemon, "event", name));
            return 0;
        }
        EventManager.save();
        ctx.getSource().method_9226(() -> Messages.format("mon_deleted", "pokemon", pokemon, "event", name), true);
        return 1;
    }

    private static int listEventMons(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "event");
        Event ev = EventManager.find(name);
        if (ev == null) {
            ctx.getSource().method_9213(Messages.format("event_not_found", "event", name));
            return 0;
        }
        // Messages.raw supplies a marker for active events; inactive events get an empty string,
        // so the header simply leaves it out.
        String active = ev.isActive(Instant.now()) ? Messages.raw("list_active") : "";
        ctx.getSource().method_9226(() -> Messages.format("event_mons_header", "event", name, "active", active), false);
        if (ev.pokemon.isEmpty()) {
            ctx.getSource().method_9226(() -> Messages.format("event_mons_empty", "event", name), false);
            return 1;
        }
        for (HighlightEntry e : ev.pokemon) {
            // The lambda captures this iteration's entry, so each message refers to its own entry.
            ctx.getSource().method_9226(() -> Messages.format("event_mon_entry", "pokemon", e.species,
                "shinyRate", e.shinyChanceOneIn, "spawnRate", e.spawnChanceStr()), false);
        }
        return 1;
    }

    /** force-start an event now, overriding its date window (until an operator ends it). */
    private static int startEvent(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "event");
        Event ev = EventManager.find(name);
        if (ev == null) {
            ctx.getSource().method_9213(Messages.format("event_not_found", "event", name));
            return 0;
        }
        // The "on" flag is written by save(), so the forced state stays after a restart until
        // endEvent sets "off".
        ev.override = "on";
        EventManager.save();
        ctx.getSource().method_9226(() -> Messages.format("event_force_started", "event", name), true);
        return 1;
    }

    /** force-end an event now, overriding its date window (until an operator starts it). */
    private static int endEvent(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "event");
        Event ev = EventManager.find(name);
        if (ev == null) {
            ctx.getSource().method_9213(Messages.format("event_not_found", "event", name));
            return 0;
        }
        ev.override = "off";
        EventManager.save();
        ctx.getSource().method_9226(() -> Messages.format("event_force_ended", "event", name), true);
        return 1;
    }

    private static int listEvents(CommandContext<class_2168> ctx) {
        if (EventManager.events.isEmpty()) {
            ctx.getSource().method_9226(() -> Messages.format("list_empty"), false);
            return 1;
        }
        ctx.getSource().method_9226(() -> Messages.format("list_header"), false);
        // One Instant is taken so that every event in the list is checked against the same moment.
        Instant now = Instant.now();
        for (Event ev : EventManager.events) {
            String active = ev.isActive(now) ? Messages.raw("list_active") : "";
            ctx.getSource().method_9226(() -> Messages.format("list_entry", "event", ev.name,
                "start", ev.start, "end", ev.end, "count", ev.pokemon.size(), "active", active), false);
        }
        return 1;
    }
}
