package fnn.dnstnotb;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.client.main.Main;

/** The stand-in game, booted once per test run in a temporary game directory; what it prints is kept. */
final class TestGame {
    /** What the game prints: log lines, chat and the typed commands' answers. */
    static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static final Path DIR;
    static final Path MODELS;
    static final String CONFIG_AT_BOOT;
    static final class_310 CLIENT;

    static {
        System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
        try {
            microphone(new short[16000]); // Java Sound lists its capture lines once, so the file must exist first
            DIR = Files.createTempDirectory("dnstnotb-game");
            MODELS = DIR.resolve(".dnstnotb-models");
            CLIENT = Main.start(DIR);
            CONFIG_AT_BOOT = Files.readString(DIR.resolve("config/dnstnotb.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private TestGame() {}

    /** Types a command into the game and waits until the game's thread has run it. */
    static void command(String line) {
        CompletableFuture.runAsync(() -> Main.command(line), CLIENT).join();
    }

    static void onServerThread(Runnable task) {
        CompletableFuture.runAsync(task, CLIENT.method_1576()).join();
    }

    static class_3218 world() {
        return CLIENT.method_1576().player.method_51469();
    }

    static String printed() {
        return OUT.toString(StandardCharsets.UTF_8);
    }

    static int mark() {
        return printed().length();
    }

    static boolean printedSince(int mark, String text) {
        return printed().indexOf(text, mark) >= 0;
    }

    static void awaitPrinted(int mark, String text) {
        await(() -> printedSince(mark, text), "printed: " + text);
    }

    static void await(BooleanSupplier condition, String what) {
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting until " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Writes the stand-in microphone's file: 16 kHz, 16-bit little-endian samples (see stubs/mic/asoundrc). */
    static void microphone(short... samples) {
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short sample : samples) bytes.putShort(sample);
        try {
            Files.write(Path.of(System.getenv("DNSTNOTB_MIC")), bytes.array());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A 440 Hz tone of the given length, then the given length of silence. */
    static short[] toneThenSilence(double toneSeconds, double silenceSeconds) {
        short[] samples = new short[(int) ((toneSeconds + silenceSeconds) * 16000)];
        for (int i = 0; i < toneSeconds * 16000; i++) samples[i] = (short) (10000 * Math.sin(2 * Math.PI * 440 * i / 16000));
        return samples;
    }
}
