package net.miretix.pokehighlightcobblemon;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The entrypoint that fabric.mod.json names: loads the files, hooks spawns and registers /pokehighlight. */
public final class PokeHighlightCobblemon implements ModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("pokehighlight");

    @Override
    public void onInitialize() {
        // Same order as /pokehighlight reload.
        PokeHighlightConfig.load();
        EventManager.load();
        Messages.load();
        SpawnHandler.register();
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> PokeHighlightCommands.register(dispatcher));
    }
}
