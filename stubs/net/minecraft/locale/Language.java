// Stand-in for Minecraft's Language: the client's language, read from assets/<ns>/lang/<code>.json on the classpath.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, Map<String, String>> files = new HashMap<>();
    private String code = "en_us";

    public static Language getInstance() { return INSTANCE; }

    /** Sets the client's language, e.g. de_de. */
    public void setCode(String code) { this.code = code; }

    /** The translation of key (namespace = its second part) in the client's language, else en_us, else the key. */
    public String getOrDefault(String key) {
        String[] parts = key.split("\\.");
        if (parts.length < 2) return key;
        String value = file(parts[1], code).get(key);
        return value != null ? value : file(parts[1], "en_us").getOrDefault(key, key);
    }

    private Map<String, String> file(String namespace, String language) {
        return files.computeIfAbsent(namespace + "/" + language, k -> {
            try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/" + language + ".json")) {
                if (in == null) return Map.of();
                return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
