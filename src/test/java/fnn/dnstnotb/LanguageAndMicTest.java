/*
 * Checks how the game language maps to a whisper language, how microphone names are cleaned up and
 * listed, and how the chunk recorder scales samples, all on the shared TestGame.
 */
package fnn.dnstnotb;

import static fnn.dnstnotb.client.DnstNotbClient.mcToWhisperLangSafe;
import static fnn.dnstnotb.client.config.util.MicUtil.toPrettyName;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import fnn.dnstnotb.client.config.util.MicUtil;
import fnn.dnstnotb.client.whisper.WhisperController;
import fnn.dnstnotb.client.whisper.audio.ChunkRecorder;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1076;

class LanguageAndMicTest {
    /**
     * Sets the game language only for the one lookup and restores en_us in finally, so later tests
     * see English.
     */
    static String whisperLanguageFor(String gameLanguage) {
        class_1076 languages = TestGame.CLIENT.method_1526();
        languages.method_4667(gameLanguage);
        try {
            return mcToWhisperLangSafe(TestGame.CLIENT);
        } finally {
            languages.method_4667("en_us");
        }
    }

    @Test
    void whisperLanguageIsTheGameLanguageBeforeTheFirstUnderscore() {
        assertEquals("pt", whisperLanguageFor("pt_br"));
        assertEquals("eo", whisperLanguageFor("eo"));
        // A leading underscore leaves the whole code as it is, and blank or null input falls back
        // to auto.
        assertEquals("_xx", whisperLanguageFor("_xx"));
        assertEquals("auto", whisperLanguageFor(" "));
        assertEquals("auto", whisperLanguageFor(null));
        assertEquals("auto", mcToWhisperLangSafe(null));
    }

    @Test
    void microphoneNames() {
        assertEquals("", toPrettyName(null));
        // The last parenthesised group before the | is kept. Empty or unclosed parentheses keep
        // the name with the text after | dropped. A leading 0 - is removed and runs of spaces
        // collapse to one.
        assertEquals("USB Audio", toPrettyName("Mic (Front) (USB Audio) | Direct Audio Device"));
        assertEquals("Mic ()", toPrettyName("Mic () | desc"));
        assertEquals("Mic (x", toPrettyName("Mic (x"));
        assertEquals("Microphone Array", toPrettyName("  0 - Microphone   Array | desc"));
        TestGame.microphone(new short[16000]);
        assertEquals(List.of("null [default]"), MicUtil.listPrettyInputDevices());
        assertEquals(Map.of("null [default]", "null [default]"), MicUtil.listPrettyToFilterMap());
    }

    @Test
    void chunkRecorderReadsTheSecondsAskedAsScaledSamples() throws Exception {
        // Stops any running transcriber first, so only this recorder reads the microphone file.
        WhisperController.getInstance().stop();
        short[] samples = new short[32000];
        samples[0] = Short.MIN_VALUE;
        samples[1] = 16384;
        samples[7999] = Short.MAX_VALUE;
        TestGame.microphone(samples);
        // 0.5 s at 16 kHz is 8000 of the 32000 samples written. Each sample is divided by 32768,
        // so -32768 gives -1, 16384 gives 0.5 and 32767 gives 32767/32768.
        float[] heard = new ChunkRecorder().recordSeconds(0.5f);
        assertEquals(8000, heard.length);
        assertArrayEquals(new float[] {-1f, 0.5f, 0f}, new float[] {heard[0], heard[1], heard[2]});
        assertEquals(32767 / 32768f, heard[7999]);
    }
}
