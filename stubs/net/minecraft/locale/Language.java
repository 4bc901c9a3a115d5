package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for net.minecraft.locale.Language: the en_us translations of the game (its stand-in names) and of the mod, from the class path. */
public final class Language {
    private static final List<String> FILES = List.of("assets/minecraft/lang/en_us.json", "assets/twitchvote/lang/en_us.json");
    private static Language instance;

    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    /**
     * The game swaps this instance through Language.inject when the client picks a language; this
     * stub has no such hook and always answers in en_us.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(load());
        }
        return instance;
    }

    private static Map<String, String> load() {
        Map<String, String> translations = new HashMap<>();
        for (String file : FILES) {
            try (InputStream in = Language.class.getClassLoader().getResourceAsStream(file)) {
                if (in != null) {
                    translations.putAll(new Gson().<Map<String, String>>fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() { }.getType()));
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return translations;
    }

    /** The translation of the key, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
