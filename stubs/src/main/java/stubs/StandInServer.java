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
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_7157;

public final class StandInServer {

    public static void main(String[] args) throws Exception {
        CommandDispatcher<class_2168> dispatcher = start();
        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).strip().equals("stop"); ) {
            String[] w = line.strip().split(" +");
            if (line.startsWith("suggest ")) {
                dispatcher.complete(line.substring(8).replaceFirst("^/", ""), new class_2168(4)).getList().forEach((text, tooltip) ->
                    System.out.println(tooltip == null ? text : text + "  (" + tooltip.getString() + ")"));
            } else if (w[0].equals("spawn") && w.length == 3 && w[2].matches("\\d+")) {
                spawn(w[1], Integer.parseInt(w[2]));
            } else if (!line.isBlank()) {
                boolean player = line.startsWith("player ");
                class_2168 source = new class_2168(player ? 0 : 4);
                try {
                    dispatcher.execute((player ? line.substring(7) : line).replaceFirst("^/", ""), source);
                } catch (CommandSyntaxException e) {
                    source.lines.add(e.getMessage());
                }
                source.lines.forEach(System.out::println);
            }
        }
    }

    // Fabric loader's part, then the server's: each main entrypoint made and initialised, then the dispatcher handed out.
    public static CommandDispatcher<class_2168> start() throws Exception {
        try (Reader r = new InputStreamReader(StandInServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            // Only plain class-name strings work here; Fabric loader also accepts Class::member
            // references and object entries that name a language adapter, which getAsString or the
            // cast would reject.
            for (JsonElement entry : JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main"))
                ((ModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), new class_2170.class_5364());
        return dispatcher;
    }

    // Cobblemon's part: natural spawns of details of one position type, each handed to POKEMON_ENTITY_SPAWN, then counted.
    private static void spawn(String type, int count) {
        List<PokemonSpawnDetail> details = new ArrayList<>();
        for (SpawnDetail d : CobblemonSpawnPools.INSTANCE.getWORLD_SPAWN_POOL())
            if (d instanceof PokemonSpawnDetail p && p.getSpawnablePositionType().getName().equals(type)) details.add(p);
        if (details.isEmpty()) System.out.println("Nothing spawns on " + type + ".");
        Map<String, int[]> seen = new HashMap<>(); // species -> {count, shiny}
        Random random = new Random();
        for (int i = 0; i < count && !details.isEmpty(); i++) {
            PokemonSpawnDetail detail = details.get(random.nextInt(details.size()));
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
