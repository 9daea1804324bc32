// Stand-in for Minecraft's LanguageManager: the chosen language code and the translations of
// assets/<namespace>/lang/<code>.json on the classpath, the chosen language over en_us.
package net.minecraft;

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

public class class_1076 {
    static final Map<String, String> TRANSLATIONS = new HashMap<>();
    private String language;

    class_1076(String language, List<String> namespaces) {
        this.language = language;
        for (String code : List.of("en_us", language)) {
            for (String namespace : namespaces) {
                try (InputStream in = class_1076.class.getResourceAsStream("/assets/" + namespace + "/lang/" + code + ".json")) {
                    if (in != null) TRANSLATIONS.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() {}.getType()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }

    public String method_4669() {
        return language;
    }

    /**
     * Only stores the code here; translations stay as loaded at construction, since this stub has
     * no resource reload.
     */
    public void method_4667(String language) {
        this.language = language;
    }
}
