package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for net.minecraft.locale.Language: the en_us translations the mod ships, read from the class path. */
public final class Language {
    private static final String FILE = "assets/twitchvote/lang/en_us.json";
    private static Language instance;

    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(load());
        }
        return instance;
    }

    private static Map<String, String> load() {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream(FILE)) {
            if (in == null) {
                return new HashMap<>();
            }
            Map<String, String> read = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
            return read == null ? new HashMap<>() : read;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** The translation of the key, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
