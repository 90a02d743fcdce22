// Stand-in for Cobblemon's PokemonSpawnDetail: a species that spawns on one position type.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;

public class PokemonSpawnDetail extends SpawnDetail {

    private final PokemonProperties pokemon;
    private final SpawnablePosition.Type spawnablePositionType;

    public PokemonSpawnDetail(PokemonProperties pokemon, SpawnablePosition.Type spawnablePositionType) {
        this.pokemon = pokemon;
        this.spawnablePositionType = spawnablePositionType;
    }

    public PokemonProperties getPokemon() {
        return pokemon;
    }

    public SpawnablePosition.Type getSpawnablePositionType() {
        return spawnablePositionType;
    }
}
