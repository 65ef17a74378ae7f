// Stand-in for Minecraft: Language, the en_us translations read from every assets/*/lang/en_us.json on the class path.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> translations = new HashMap<>();

    public static class_2477 method_10517() {
        if (instance == null) {
            instance = new class_2477();
            instance.load();
        }
        return instance;
    }

    private void load() {
        try {
            // Every namespace's file: the class loader has no listing, so the namespaces are the
            // folders under assets/ in each class path root that holds one.
            var roots = class_2477.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (!"file".equals(root.getProtocol())) {
                    continue;
                }
                java.io.File[] namespaces = new java.io.File(root.toURI()).listFiles();
                for (java.io.File namespace : namespaces == null ? new java.io.File[0] : namespaces) {
                    java.io.File lang = new java.io.File(namespace, "lang/en_us.json");
                    if (lang.isFile()) {
                        try (Reader reader = new InputStreamReader(lang.toURI().toURL().openStream(), StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                                translations.put(entry.getKey(), entry.getValue().getAsString());
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The translation, or the key itself when there is none, as the game shows it. */
    public String method_48307(String key) {
        return translations.getOrDefault(key, key);
    }
}
