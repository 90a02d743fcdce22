// Stand-in for Cobblemon's SpawnEvent: an entity about to spawn, and where.
package com.cobblemon.mod.common.api.events.entity;

import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;

/**
 * This stub has no cancel methods, unlike Cobblemon's SpawnEvent, which is cancelable.
 */
public class SpawnEvent<T> {

    private final T entity;
    private final SpawnablePosition spawnablePosition;

    public SpawnEvent(T entity, SpawnablePosition spawnablePosition) {
        this.entity = entity;
        this.spawnablePosition = spawnablePosition;
    }

    public T getEntity() {
        return entity;
    }

    public SpawnablePosition getSpawnablePosition() {
        return spawnablePosition;
    }
}
