/*
 * Drives the one booted TestGame through text commands: menu opens the config screen, press and
 * pick act on a numbered row, and screen returns the rows printed since a mark. The tests check
 * the rows built from the models folder and the game language, saving and the whisper restart, and
 * the download screen against a local HTTP server, plus ModelUtil on its own. All tests share the
 * game, its models folder and its printed output, so each one reads only what was printed after
 * its own mark.
 */
package fnn.dnstnotb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import fnn.dnstnotb.client.config.util.ModelUtil;
import fnn.dnstnotb.client.whisper.WhisperController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInWhisperModel;

class ConfigScreenTest {
    /**
     * Sends esc after every test so a screen left open does not carry into the next one.
     */
    @AfterEach
    void closeTheScreen() {
        TestGame.command("esc");
    }

    static String screen() {
        // Marking before the command keeps earlier output out of the returned rows.
        int mark = TestGame.mark();
        TestGame.command("screen");
        return TestGame.printed().substring(mark);
    }

    @Test
    void rowsListMicrophonesLocalModelsTheLinkAndTheLanguage() throws IOException {
        // Empties the models folder so the model row can offer nothing but its current value.
        for (Path model : ModelUtil.listLocalModels(TestGame.MODELS).stream().map(TestGame.MODELS::resolve).toList()) Files.delete(model);
        TestGame.command("menu");
        String rows = screen();
        assertTrue(rows.matches("(?s).*1\\. \\[dropdown] Microphone: .*  choices: \\[null \\[default]]\n.*"), rows);
        // The back-reference \1 requires the choices to be exactly the value shown.
        assertTrue(rows.matches("(?s).*2\\. \\[dropdown] Whisper model: (\\S+)  choices: \\[\\1]\n.*"), rows);
        assertTrue(rows.contains("(link: https://huggingface.co/ggerganov/whisper.cpp/tree/main)"), rows);
        assertTrue(rows.contains("4. [text] Download model\n5. [button] Download model...\n"), rows);
        assertTrue(rows.contains("6. [text] Recognition language (from the game's language): en\n"), rows);

        Files.writeString(TestGame.MODELS.resolve("ggml-tiny.bin"), "");
        Files.writeString(TestGame.MODELS.resolve("ggml-base.bin"), "");
        // The language is switched only around the menu command. The ru checked below shows that
        // the row keeps the language read when the menu opened.
        TestGame.CLIENT.method_1526().method_4667("ru_ru");
        TestGame.command("menu");
        TestGame.CLIENT.method_1526().method_4667("en_us");
        rows = screen();
        // Both empty files count as models and are listed sorted, so base comes before tiny.
        assertTrue(rows.contains("choices: [ggml-base.bin, ggml-tiny.bin]"), rows);
        assertTrue(rows.contains("language): ru\n"), rows);
    }

    @Test
    void saveWritesTheConfigAndRestartsWhisperOnlyOnAChange() throws Exception {
        // Gives row 2 a ggml-tiny.bin to pick.
        StandInWhisperModel.main(new String[] {TestGame.MODELS.resolve("ggml-tiny.bin").toString(), "stone"});
        // One second of silence: 16000 samples at 16 kHz.
        TestGame.microphone(new short[16000]);
        int mark = TestGame.mark();
        TestGame.command("menu");
        TestGame.command("pick 2 ggml-tiny.bin");
        TestGame.command("pick 1 null [default]");
        // Row 7 saves. The checks below read the JSON that was written and the whisper start
        // logged with the picked values.
        TestGame.command("press 7");
        JsonObject saved = JsonParser.parseString(Files.readString(TestGame.DIR.resolve("config/dnstnotb.json"))).getAsJsonObject();
        assertEquals("ggml-tiny.bin", saved.get("sttModel").getAsString());
        assertEquals("null [default]", saved.get("mic").getAsString());
        TestGame.awaitPrinted(mark, "Starting whisper with model='ggml-tiny.bin', mic='null [default]', lang='en'");
        TestGame.awaitPrinted(mark, "Whisper model loaded: ggml-tiny.bin");
        TestGame.awaitPrinted(mark, "Always-on transcriber started. micFilter='null [default]'");

        mark = TestGame.mark();
        TestGame.command("menu");
        // Saving again without changes only logs that no restart is needed.
        TestGame.command("press 7");
        TestGame.awaitPrinted(mark, "Whisper params unchanged, no restart needed.");
        assertFalse(TestGame.printedSince(mark, "Starting whisper"));
        // Stops the transcriber this test started so it does not keep running into later tests.
        WhisperController.getInstance().stop();
    }

    @Test
    void aDownloadedModelIsListedAndAMissingOneLeavesNoFile() throws IOException {
        byte[] model = {1, 2, 3};
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/ggml-small.bin");
            // Only /ggml-small.bin exists. Any other path gets 404 with length -1, which means no
            // body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? model.length : -1);
            exchange.getResponseBody().write(found ? model : new byte[0]);
            exchange.close();
        });
        server.start();
        System.setProperty("dnstnotb.modelBaseUrl", "http://localhost:" + server.getAddress().getPort() + "/");
        try {
            TestGame.command("menu");
            // Row 5 opens the download screen, where button 3 is ggml-small.bin.
            TestGame.command("press 5");
            TestGame.command("press 3");
            // The download finishes on another thread, so the test waits until the config screen
            // lists the file.
            TestGame.await(() -> screen().matches("(?s).*Whisper model: .*ggml-small.bin.*"), "the config screen lists the download");
            assertArrayEquals(model, Files.readAllBytes(TestGame.MODELS.resolve("ggml-small.bin")));

            TestGame.command("press 5");
            // ggml-medium.bin is button 4, and the server answers 404 for it.
            TestGame.command("press 4");
            TestGame.await(() -> screen().contains("4. [button] ggml-medium.bin: download failed"), "the failure shows");
            assertFalse(Files.exists(TestGame.MODELS.resolve("ggml-medium.bin")));
            // Neither the model nor its .part file remains after the failed download.
            assertFalse(Files.exists(TestGame.MODELS.resolve("ggml-medium.bin.part")));
            // Button 5 is Back, which returns to the config screen.
            TestGame.command("press 5");
            assertTrue(screen().startsWith("== dnstnotb =="));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void localModelsAreTheBinFilesSorted(@TempDir Path dir) throws IOException {
        // notes.txt fails the .bin filter, and the directory c.bin fails the regular-file check.
        for (String name : List.of("b.bin", "a.bin", "notes.txt")) Files.writeString(dir.resolve(name), "");
        Files.createDirectory(dir.resolve("c.bin"));
        assertEquals(List.of("a.bin", "b.bin"), ModelUtil.listLocalModels(dir));
        assertEquals(List.of(), ModelUtil.listLocalModels(dir.resolve("missing")));
    }
}
