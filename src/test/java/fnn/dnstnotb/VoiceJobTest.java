/*
 * Exercises the voice path end to end. The microphone file feeds the transcriber, which is
 * restarted with ggml-base.bin, the model made in BeforeAll answers stone, and the heard word
 * clears matching blocks in the player's chunk. The tests also call findBlocksInText directly and
 * check that silence or an unknown microphone clears nothing.
 */
package fnn.dnstnotb;

import static fnn.dnstnotb.client.DnstNotbClient.findBlocksInText;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import fnn.dnstnotb.client.whisper.WhisperController;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import standin.StandInWhisperModel;

class VoiceJobTest {
    @BeforeAll
    static void standInModelSaysStone() throws Exception {
        // Made once before all tests, so every restart below loads a model that answers stone.
        StandInWhisperModel.main(new String[] {TestGame.MODELS.resolve("ggml-base.bin").toString(), "stone"});
    }

    @AfterAll
    static void stopWhisper() {
        // Stops the transcriber after the last test so it does not keep reading the microphone.
        WhisperController.getInstance().stop();
    }

    /**
     * Counts stone over all 256 columns of the chunk and all 384 heights from -64 to 319.
     */
    static int stoneInChunk(int chunkX, int chunkZ) {
        int count = 0;
        for (int x = chunkX * 16; x < chunkX * 16 + 16; x++) {
            for (int z = chunkZ * 16; z < chunkZ * 16 + 16; z++) {
                for (int y = -64; y <= 319; y++) if (TestGame.world().method_8320(new class_2338(x, y, z)).method_27852(class_2246.field_10340)) count++;
            }
        }
        return count;
    }

    @Test
    void aHeardPhraseClearsTheSaidBlockInThePlayersChunkOnly() {
        // 0.6 s of 440 Hz tone then 1 s of silence, so there is sound to transcribe.
        TestGame.microphone(TestGame.toneThenSilence(0.6, 1));
        int mark = TestGame.mark();
        WhisperController.getInstance().restart("ggml-base.bin", "default", "en");
        TestGame.awaitPrinted(mark, "TRANSCRIBED MESSAGE: stone");
        // Chunk [1, 0] keeps its 512 stone, which shows that only the player's chunk is cleared.
        TestGame.awaitPrinted(mark, "Removed 512 of minecraft:stone in chunk [0, 0] for Player");
        TestGame.await(() -> stoneInChunk(0, 0) == 0, "the stone is gone");
        assertEquals(512, stoneInChunk(1, 0));
    }

    @Test
    void blocksMatchWholeWordsOfTheirNamesInRegistryOrderEachOnce() {
        // stone matches field_10340 and field_10056 in registry order. Saying stone twice still
        // lists each block once, and case and punctuation do not matter.
        assertEquals(List.of(class_2246.field_10340, class_2246.field_10056), findBlocksInText("stone"));
        assertEquals(List.of(class_2246.field_10340, class_2246.field_10056), findBlocksInText("Stone bricks, stone!"));
        assertEquals(List.of(class_2246.field_10161), findBlocksInText("Oak-Planks!"));
        // Part of a word such as cobble matches nothing, and empty or null text gives an empty
        // list.
        assertEquals(List.of(), findBlocksInText("cobble"));
        assertEquals(List.of(), findBlocksInText(""));
        assertEquals(List.of(), findBlocksInText(null));
    }

    @Test
    void silenceNeverCallsWhisper() throws InterruptedException {
        // Two seconds of silence only. The sleep covers that length after the start, so any
        // transcription would have printed by then.
        TestGame.microphone(TestGame.toneThenSilence(0, 2));
        int mark = TestGame.mark();
        WhisperController.getInstance().restart("ggml-base.bin", "default", "en");
        TestGame.awaitPrinted(mark, "Always-on transcriber started");
        Thread.sleep(2000);
        assertFalse(TestGame.printedSince(mark, "TRANSCRIBED MESSAGE"));
        assertFalse(TestGame.printedSince(mark, "Removed"));
    }

    @Test
    void aMicrophoneThatMatchesNoDeviceSaysSoInChat() {
        TestGame.microphone(TestGame.toneThenSilence(0, 1));
        int mark = TestGame.mark();
        // A microphone name that matches no device is reported in chat.
        WhisperController.getInstance().restart("ggml-base.bin", "No Such Microphone", "en");
        TestGame.awaitPrinted(mark, "[CHAT] 🎙 Microphone unavailable.");
    }
}
