// Stand-in for Cobblemon's events: the spawn event that the mod subscribes to and the host emits.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class CobblemonEvents {

    public static final Observable<SpawnEvent<PokemonEntity>> POKEMON_ENTITY_SPAWN = new Observable<>();

    public static final class Observable<T> {

        private final List<Consumer<T>> handlers = new CopyOnWriteArrayList<>();

        public void subscribe(Consumer<T> handler) {
            handlers.add(handler);
        }

        public void emit(T event) {
            for (Consumer<T> h : handlers) h.accept(event);
        }
    }
}
