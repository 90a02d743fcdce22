/*
 * Drives the mod through the dispatcher StandInServer.start() returns and through Cobblemon's
 * spawn event, checking the lines each command sends and the species and shiny flag a spawn ends
 * with. The dispatcher is made once and shared by every test, while the mod keeps its state in
 * static fields and in the config folder, so freshConfig clears that folder and reloads before
 * each test. run gives a syntax error's message back as a reply line, so tests check both the same
 * way.
 */
package net.miretix.pokehighlightcobblemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.minecraft.class_2168;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import stubs.StandInServer;

/** The mod started once a test run as the stand-in server starts it; each test begins with no config files. */
class PokeHighlightTest {

    static final Path CONFIG = Path.of("config");
    static final CommandDispatcher<class_2168> DISPATCHER;

    static {
        try {
            // A failure here becomes ExceptionInInitializerError, so no test of the class runs
            // without a dispatcher.
            DISPATCHER = StandInServer.start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @BeforeEach
    void freshConfig() throws Exception {
        // Expects the folder to exist and hold only files: listFiles gives null for a missing
        // folder, and Files.delete refuses a non-empty directory.
        for (File f : CONFIG.toFile().listFiles()) Files.delete(f.toPath());
        // With the folder empty, the reload leaves no events and the shipped message texts, and
        // writes the config back as an empty list, as missingConfigIsWrittenEmpty checks.
        run("pokehighlight reload");
    }

    /** The lines that a command sends to an operator of level 2, or its syntax error. */
    static List<String> run(String command) {
        // A fresh source each call, so the returned lines are this command's alone.
        class_2168 source = new class_2168(2);
        try {
            DISPATCHER.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.lines.add(e.getMessage());
        }
        return source.lines;
    }

    /**
     * Overwrites the whole file with this one entry, so any earlier highlight is gone; the values
     * go into the JSON text unescaped.
     */
    static void highlight(String species, String chance, int shiny) throws Exception {
        Files.writeString(CONFIG.resolve("pokehighlight.json"), "{\"highlighted\":[{\"species\":\"" + species
            + "\",\"spawnChance\":\"" + chance + "\",\"shinyChanceOneIn\":" + shiny + "}]}");
        run("pokehighlight reload");
    }

    /**
     * The current UTC moment moved by whole days, keeping the time of day: utc(-1, "MM/dd/yyyy
     * HH:mm") is this minute yesterday.
     */
    static String utc(int days, String pattern) {
        return LocalDateTime.now(ZoneOffset.UTC).plusDays(days).format(DateTimeFormatter.ofPattern(pattern));
    }

    @Nested
    class Start {

        @Test
        void missingConfigIsWrittenEmpty() throws Exception {
            assertEquals("{\"highlighted\":[]}", Files.readString(CONFIG.resolve("pokehighlight.json")).replaceAll("\\s", ""));
        }

        @Test
        void getdateAnswersTheUtcDate() {
            assertTrue(run("pokehighlight getdate").get(0).contains(utc(0, "MM/dd/yyyy")));
        }

        @Test
        void onlyLevelTwoSeesTheCommand() throws Exception {
            // At level 0 the dispatcher finds no usable child for pokehighlight and throws; at
            // level 2 the command returns 1.
            assertThrows(CommandSyntaxException.class, () -> DISPATCHER.execute("pokehighlight getdate", new class_2168(0)));
            assertEquals(1, DISPATCHER.execute("pokehighlight getdate", new class_2168(2)));
        }

        @Test
        void reloadReadsEditedConfigAndMessages() throws Exception {
            // The file holds one key, so the event list reply below still comes from the shipped
            // defaults that Messages.load lays this file over.
            Files.writeString(CONFIG.resolve("pokehighlight_messages.json"), "{\"reloaded\":\"Reloaded!\"}");
            highlight("pikachu", "1/2", 0);
            assertEquals(List.of("Reloaded!"), run("pokehighlight reload"));
            // HighlightEntry.parse turns "1/2" into 1 / 2 = 0.5; with no events the config's one
            // entry is the only highlight.
            assertEquals(0.5f, EventManager.effectiveHighlights().get(0).spawnChance());
            assertEquals(List.of("No events."), run("pokehighlight event list")); // a key the file lacks
        }
    }

    @Nested
    class Events {

        @Test
        void datedEventsAreActiveInsideTheirWindow() {
            String pattern = "MM/dd/yyyy HH:mm";
            // Yesterday to tomorrow at this minute holds now; nine to eight days ago has already
            // ended.
            run("pokehighlight event create now " + utc(-1, pattern) + " -> " + utc(1, pattern));
            run("pokehighlight event create past " + utc(-9, pattern) + " -> " + utc(-8, pattern));
            List<String> list = run("pokehighlight event list");
            assertTrue(list.get(1).startsWith(" - now:") && list.get(1).endsWith("[ACTIVE]"), list.toString());
            assertTrue(list.get(2).startsWith(" - past:") && !list.get(2).contains("ACTIVE"), list.toString());
        }

        @Test
        void badCreatesAreRefusedAndNothingIsSaved() {
            run("pokehighlight event create taken noDate");
            assertTrue(run("pokehighlight event create a 01/01/2026 00:00").get(0).contains("(missing '->')"));
            assertTrue(run("pokehighlight event create b 13/45/2026 00:00 -> 01/01/2027 00:00").get(0).startsWith("Invalid date"));
            // Refused though the case differs, and the reply echoes the name as typed.
            assertEquals(List.of("Event Taken already exists."), run("pokehighlight event create Taken noDate"));
            EventManager.load();
            assertEquals(1, EventManager.events.size());
        }

        @Test
        void manualEventRunsOnlyBetweenStartAndEnd() {
            // The header shows [ACTIVE] only between start and end; a noDate event's dates are
            // "(manual)", which do not parse.
            run("pokehighlight event create manual noDate");
            assertEquals("Event manual:", run("pokehighlight event manual list").get(0));
            run("pokehighlight event manual start");
            assertEquals("Event manual [ACTIVE]:", run("pokehighlight event manual list").get(0));
            run("pokehighlight event manual end");
            assertEquals("Event manual:", run("pokehighlight event manual list").get(0));
        }

        @Test
        void addReplacesDeletesAndPersists() {
            run("pokehighlight event create fest noDate");
            run("pokehighlight event fest add pikachu 512 10/100");
            run("pokehighlight event fest add eevee 1024 5/100");
            // Same species in other case: it replaces pikachu, and the list shows it after eevee,
            // so the replacement goes last.
            run("pokehighlight event fest add PIKACHU 256 20/100");
            run("pokehighlight event fest start");
            EventManager.load(); // as at the next start
            assertEquals(List.of("Event fest [ACTIVE]:", " - eevee: shiny 1/1024, spawn 5/100", " - PIKACHU: shiny 1/256, spawn 20/100"),
                run("pokehighlight event fest list"));
            assertEquals(List.of("Removed eevee from event fest."), run("pokehighlight event fest delete eevee"));
            assertEquals(List.of("eevee is not in event fest."), run("pokehighlight event fest delete eevee"));
            assertEquals(List.of("Event fest deleted."), run("pokehighlight event fest delete"));
            EventManager.load();
            assertEquals(List.of("No events."), run("pokehighlight event list"));
        }

        @Test
        void addsPastTheBudgetOrBelowShinyOneAreRefused() throws Exception {
            // dialga takes 50% from the config; fest is never started, yet its entries still count
            // toward the budget.
            highlight("dialga", "50/100", 0);
            run("pokehighlight event create fest noDate");
            run("pokehighlight event fest add psyduck 8 30/100");
            // 50 + 30 + 25 = 105, so pikachu is refused and the reply names that total.
            assertTrue(run("pokehighlight event fest add pikachu 8 25/100").get(0).contains("105%"));
            // A shiny one-in of 0 is refused for events, though the config takes 0 to turn the
            // roll off.
            assertTrue(run("pokehighlight event fest add pikachu 0 5/100").get(0).contains("at least 1"));
            assertEquals(1, EventManager.find("fest").pokemon.size());
        }
    }

    @Nested
    class Spawns {

        /**
         * Species names must be lower case, since the species registry keys them lower-cased; the
         * returned name is the species' own spelling, such as "Pikachu".
         */
        String spawn(String species, SpawnablePosition.Type type, boolean shiny) {
            Pokemon pokemon = new Pokemon(PokemonSpecies.getByName(species));
            CobblemonEvents.POKEMON_ENTITY_SPAWN.emit(new SpawnEvent<>(new PokemonEntity(pokemon), type.create()));
            assertEquals(shiny, pokemon.getShiny());
            return pokemon.getSpecies().getName();
        }

        @Test
        void configEntryIsForcedWhereItCanSpawn() throws Exception {
            highlight("pikachu", "1/1", 1);
            assertEquals("Pikachu", spawn("eevee", SpawnablePosition.Type.GROUNDED, true));
            // magikarp and mewtwo at 1/1 each leave the grounded eevee spawn as a plain Eevee.
            highlight("magikarp", "1/1", 0);
            assertEquals("Eevee", spawn("eevee", SpawnablePosition.Type.GROUNDED, false));
            highlight("mewtwo", "1/1", 0);
            assertEquals("Eevee", spawn("eevee", SpawnablePosition.Type.GROUNDED, false));
        }

        @Test
        void naturalSpawnOfAHighlightGetsItsShinyRoll() throws Exception {
            // A 0/1 share never replaces a spawn, but a psyduck that spawns on its own still gets
            // the one-in-1 shiny roll.
            highlight("psyduck", "0/1", 1);
            assertEquals("Psyduck", spawn("psyduck", SpawnablePosition.Type.SUBMERGED, true));
            assertEquals("Eevee", spawn("eevee", SpawnablePosition.Type.GROUNDED, false));
        }

        @Test
        void onlyActiveEventsApply() {
            // fest is inactive until started, so its 1/1 dialga applies only between start and
            // end.
            run("pokehighlight event create fest noDate");
            run("pokehighlight event fest add dialga 1 1/1");
            assertEquals("Eevee", spawn("eevee", SpawnablePosition.Type.GROUNDED, false));
            run("pokehighlight event fest start");
            assertEquals("Dialga", spawn("eevee", SpawnablePosition.Type.GROUNDED, true));
            run("pokehighlight event fest end");
            assertEquals("Eevee", spawn("eevee", SpawnablePosition.Type.GROUNDED, false));
        }
    }

    @Nested
    class Suggestions {

        List<String> complete(String partial) {
            return List.copyOf(DISPATCHER.complete(partial, new class_2168(2)).getList().keySet());
        }

        @Test
        void speciesEventsAndAnEventsSpecies() {
            // Species match whatever the case and come back in their own spelling; the event named
            // need not exist.
            assertEquals(List.of("Psyduck"), complete("pokehighlight event any add PSY"));
            run("pokehighlight event create Summer noDate");
            run("pokehighlight event Summer add eevee 8 1/10");
            assertEquals(List.of("Summer"), complete("pokehighlight event su"));
            assertEquals(List.of("eevee"), complete("pokehighlight event summer delete "));
        }

        @Test
        void theDateRangeLine() {
            String day = "MM/dd/yyyy";
            // The suggested range runs from today 00:00 to seven days on at 23:59, in UTC.
            assertTrue(complete("pokehighlight event create x ").contains(utc(0, day) + " 00:00 -> " + utc(7, day) + " 23:59"));
        }
    }
}
