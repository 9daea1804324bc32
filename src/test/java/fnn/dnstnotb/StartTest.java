/*
 * Checks that booting the game wrote the default config, created the models folder and ran both
 * entrypoints.
 */
package fnn.dnstnotb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void bootRunsTheMainAndClientEntrypoints() {
        // An empty command only waits until the game's thread has run one task.
        TestGame.command("");
        JsonObject config = JsonParser.parseString(TestGame.CONFIG_AT_BOOT).getAsJsonObject();
        assertEquals("default", config.get("mic").getAsString());
        assertEquals("ggml-base.bin", config.get("sttModel").getAsString());
        assertEquals("", config.get("clientLangCache").getAsString());
        assertTrue(Files.isDirectory(TestGame.MODELS));
        assertTrue(TestGame.printedSince(0, "<3 = <3"));
    }
}
