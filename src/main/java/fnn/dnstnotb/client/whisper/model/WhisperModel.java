/*
 * Runs one full Whisper pass over a block of audio samples and joins the resulting segment texts
 * into one string.
 */
package fnn.dnstnotb.client.whisper.model;

import io.github.givimad.whisperjni.WhisperContext;
import io.github.givimad.whisperjni.WhisperFullParams;
import io.github.givimad.whisperjni.WhisperJNI;

public class WhisperModel {
    private final WhisperJNI whisper;
    private final WhisperContext context;

    public WhisperModel(WhisperJNI whisper, WhisperContext context) {
        this.whisper = whisper;
        this.context = context;
    }

    public String transcribe(float[] audio, WhisperFullParams params) {
        int rc = whisper.full(context, params, audio, audio.length);
        if (rc != 0) throw new RuntimeException("whisper.full failed: " + rc);

        // Segments are read back from the context after full returns, in index order, and
        // concatenated without separators before the final trim.
        int n = whisper.fullNSegments(context);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(whisper.fullGetSegmentText(context, i));
        }
        return sb.toString().trim();
    }
}
