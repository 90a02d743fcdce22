// Stand-in for Cobblemon's spawnable positions: a class a position type, whose simple name the mod reads.
package com.cobblemon.mod.common.api.spawning.position;

import java.util.Locale;
import java.util.function.Supplier;

public abstract class SpawnablePosition {

    public enum Type {
        GROUNDED(GroundedSpawnablePosition::new),
        SURFACE(SurfaceSpawnablePosition::new),
        SUBMERGED(SubmergedSpawnablePosition::new),
        SEAFLOOR(SeafloorSpawnablePosition::new),
        FISHING(FishingSpawnablePosition::new),
        LAVAFLOOR(LavafloorSpawnablePosition::new);

        private final Supplier<SpawnablePosition> maker;

        Type(Supplier<SpawnablePosition> maker) {
            this.maker = maker;
        }

        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }

        public SpawnablePosition create() {
            return maker.get();
        }
    }

    public static final class GroundedSpawnablePosition extends SpawnablePosition {}

    public static final class SurfaceSpawnablePosition extends SpawnablePosition {}

    public static final class SubmergedSpawnablePosition extends SpawnablePosition {}

    public static final class SeafloorSpawnablePosition extends SpawnablePosition {}

    public static final class FishingSpawnablePosition extends SpawnablePosition {}

    public static final class LavafloorSpawnablePosition extends SpawnablePosition {}
}
