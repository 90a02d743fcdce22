// Stand-in for Cobblemon's SpawnPool: the spawn details of a world.
package com.cobblemon.mod.common.api.spawning.detail;

import java.util.Iterator;
import java.util.List;

public class SpawnPool implements Iterable<SpawnDetail> {

    private final List<SpawnDetail> details;

    public SpawnPool(List<SpawnDetail> details) {
        this.details = details;
    }

    @Override
    public Iterator<SpawnDetail> iterator() {
        return details.iterator();
    }
}
