// Stand-in for Cobblemon's spawn pools: the world pool, one detail a species and position type of PokemonSpecies.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnPool;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CobblemonSpawnPools {

    public static final CobblemonSpawnPools INSTANCE = new CobblemonSpawnPools();

    private final SpawnPool world;

    /**
     * Built once from the species list, with one bare detail per listed type, unlike Cobblemon,
     * which loads weighted, conditional details from spawn data.
     */
    private CobblemonSpawnPools() {
        List<SpawnDetail> details = new ArrayList<>();
        for (Species s : PokemonSpecies.getSpecies())
            for (String type : s.spawnTypes)
                details.add(new PokemonSpawnDetail(new PokemonProperties(s.getName().toLowerCase(Locale.ROOT)),
                    SpawnablePosition.Type.valueOf(type.toUpperCase(Locale.ROOT))));
        world = new SpawnPool(details);
    }

    public SpawnPool getWORLD_SPAWN_POOL() {
        return world;
    }
}
