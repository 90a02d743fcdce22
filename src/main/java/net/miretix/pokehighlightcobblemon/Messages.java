package net.miretix.pokehighlightcobblemon;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;

/**
 * Every text the commands send, from config/pokehighlight_messages.json so operators can reword
 * them. The defaults ship in the mod as pokehighlight/messages.json and fill any key the file lacks.
 */
public final class Messages {

    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("pokehighlight_messages.json");
    private static final String DEFAULTS = "/pokehighlight/messages.json";
    private static final Type MAP = new TypeToken<Map<String, String>>() {}.getType();

    /** Snapshot; replaced as a whole on reload. */
    private static volatile Map<String, String> texts = Map.of();

    private Messages() {}

    static void load() {
        try {
            Map<String, String> map;
            try (Reader in = new InputStreamReader(Messages.class.getResourceAsStream(DEFAULTS), StandardCharsets.UTF_8)) {
                map = PokeHighlightConfig.GSON.fromJson(in, MAP);
            }
            if (Files.notExists(FILE)) {
                // Only on first run; an existing file is never overwritten, and a key it lacks
                // keeps its default.
                Files.createDirectories(FILE.getParent());
                try (Writer w = Files.newBufferedWriter(FILE)) {
                    PokeHighlightConfig.GSON.toJson(map, w);
                }
                PokeHighlightCobblemon.LOGGER.info("[PokeHighlight] wrote default messages to {}", FILE);
            } else {
                try (Reader r = Files.newBufferedReader(FILE)) {
                    Map<String, String> custom = PokeHighlightConfig.GSON.fromJson(r, MAP);
                    if (custom != null) map.putAll(custom);
                }
            }
            texts = map;
        } catch (Exception e) {
            PokeHighlightCobblemon.LOGGER.error("[PokeHighlight] failed to load messages " + FILE, e);
        }
    }

    static String raw(String key) {
        return texts.getOrDefault(key, key);
    }

    /** The key's text with each "{name}" replaced by the value that follows name in pairs. */
    static class_2561 format(String key, Object... pairs) {
        String text = raw(key);
        for (int i = 0; i + 1 < pairs.length; i += 2) text = text.replace("{" + pairs[i] + "}", String.valueOf(pairs[i + 1]));
        return class_2561.method_43470(text);
    }
}
