// Stand-in for the Minecraft server with Fabric loader and Cobblemon: starts the mod as its host does, then runs a console.
package stubs;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_7157;

public final class StandInServer {

    private static final Random RANDOM = new Random();

    public static void main(String[] args) throws Exception {
        CommandDispatcher<class_2168> dispatcher = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            if (line.startsWith("suggest ")) {
                dispatcher.complete(command(line.substring(8)), new class_2168(4)).getList().forEach((text, tooltip) ->
                    System.out.println(tooltip == null ? text : text + "  (" + tooltip.getString() + ")"));
            } else if (line.startsWith("spawn ")) {
                String[] w = line.strip().split(" +");
                try {
                    spawn(w[1], Integer.parseInt(w[2]));
                } catch (RuntimeException e) {
                    System.out.println("Usage: spawn <positionType> <count>");
                }
            } else if (line.startsWith("player ")) {
                run(dispatcher, command(line.substring(7)), 0);
            } else if (!line.isBlank()) {
                run(dispatcher, command(line), 4);
            }
        }
    }

    /** Fabric loader's part: each main entrypoint of fabric.mod.json made and initialised; then the server's dispatcher handed to the mods. */
    public static CommandDispatcher<class_2168> start() throws Exception {
        JsonObject mod;
        try (Reader r = new InputStreamReader(StandInServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("main"))
            ((ModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), new class_2170.class_5364());
        return dispatcher;
    }

    private static String command(String line) {
        return line.startsWith("/") ? line.substring(1) : line;
    }

    private static void run(CommandDispatcher<class_2168> dispatcher, String command, int level) {
        class_2168 source = new class_2168(level);
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.lines.add(e.getMessage());
        }
        source.lines.forEach(System.out::println);
    }

    /** Cobblemon's part: count natural spawns on one position type, each handed to POKEMON_ENTITY_SPAWN. */
    private static void spawn(String type, int count) {
        List<PokemonSpawnDetail> details = new ArrayList<>();
        for (SpawnDetail d : CobblemonSpawnPools.INSTANCE.getWORLD_SPAWN_POOL())
            if (d instanceof PokemonSpawnDetail p && p.getSpawnablePositionType().getName().equals(type)) details.add(p);
        if (details.isEmpty()) {
            System.out.println("Nothing spawns on " + type + ".");
            return;
        }
        Map<String, int[]> seen = new LinkedHashMap<>(); // species -> {count, shiny}
        for (int i = 0; i < count; i++) {
            PokemonSpawnDetail detail = details.get(RANDOM.nextInt(details.size()));
            Pokemon pokemon = new Pokemon(PokemonSpecies.getByName(detail.getPokemon().getSpecies()));
            CobblemonEvents.POKEMON_ENTITY_SPAWN.emit(new SpawnEvent<>(new PokemonEntity(pokemon), detail.getSpawnablePositionType().create()));
            int[] n = seen.computeIfAbsent(pokemon.getSpecies().getName(), k -> new int[2]);
            n[0]++;
            if (pokemon.getShiny()) n[1]++;
        }
        seen.entrySet().stream().sorted((a, b) -> b.getValue()[0] - a.getValue()[0])
            .forEach(e -> System.out.println(e.getKey() + " x" + e.getValue()[0] + " (" + e.getValue()[1] + " shiny)"));
    }
}
