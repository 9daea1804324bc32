/*
 * Streams microphone audio in 20 ms float frames and lists the mixers that can capture.
 * listInputDevices builds "name | description" lines, which MicUtil turns into display names and
 * filters. open attaches one line, either the default line or the first mixer whose name or
 * description contains the filter. readFrame then blocks for each 640-byte frame and converts it.
 * close stops and releases the line, and the line field is the only state shared between these
 * calls.
 */
package fnn.dnstnotb.client.whisper.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

public class MicStreamRecorder implements AutoCloseable {
    public static final int SAMPLE_RATE = 16000;
    private static final int FRAME_MS = 20;
    private static final int FRAME_SAMPLES = SAMPLE_RATE * FRAME_MS / 1000; // 320
    private static final int FRAME_BYTES = FRAME_SAMPLES * 2;               // 640

    private final AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, true);
    private TargetDataLine line;

    /* -------------- Device listing/debug -------------- */

    /** Returns one "<name> | <description>" line per mixer that has capture lines. */
    public static List<String> listInputDevices() {
        List<String> out = new ArrayList<>();
        for (Mixer.Info mi : AudioSystem.getMixerInfo()) {
            Mixer mixer = AudioSystem.getMixer(mi);
            // Mixers that offer no target (capture) lines are skipped, so output-only devices
            // never appear in the list.
            if (mixer.getTargetLineInfo().length > 0) {
                String name = safe(mi.getName());
                String desc = safe(mi.getDescription());
                // Present a friendly line; sometimes desc is more meaningful
                out.add(name + " | " + desc);
            }
        }
        return out;
    }

    /* -------------- Open/close -------------- */

    /**
     * Open by partial match or open default if filter is null/blank.
     * Match is case-insensitive and checks both Name and Description.
     */
    public void open(String nameFilter) throws LineUnavailableException {
        // While a line is held, a second open ignores its filter, so switching devices needs close
        // first.
        if (line != null) return;

        DataLine.Info lineInfo = new DataLine.Info(TargetDataLine.class, format);
        // A null filter, or one that is blank after trimming, takes the default-line path below;
        // anything else is matched as a lowercase substring.
        String nf = (nameFilter == null) ? "" : nameFilter.trim().toLowerCase();

        // If no filter, just use any supported mixer's line
        if (nf.isEmpty()) {
            TargetDataLine defaultLine = (TargetDataLine) AudioSystem.getLine(lineInfo);
            defaultLine.open(format);
            defaultLine.start();
            line = defaultLine;
            return;
        }

        // Search mixers whose Name or Description *contains* the filter
        for (Mixer.Info mi : AudioSystem.getMixerInfo()) {
            String name = safe(mi.getName()).toLowerCase();
            String desc = safe(mi.getDescription()).toLowerCase();
            // Mixers are tried in getMixerInfo order, and one that matches by name but cannot
            // supply this 16 kHz mono format is passed over while the search continues.
            if (name.contains(nf) || desc.contains(nf)) {
                Mixer mixer = AudioSystem.getMixer(mi);
                if (mixer.isLineSupported(lineInfo)) {
                    TargetDataLine candidate = (TargetDataLine) mixer.getLine(lineInfo);
                    candidate.open(format);
                    candidate.start();
                    line = candidate;
                    return;
                }
            }
        }

        // Fallback: open default if no match
        TargetDataLine fallback = (TargetDataLine) AudioSystem.getLine(lineInfo);
        fallback.open(format);
        fallback.start();
        line = fallback;
        // The default line is already opened and stored before this throws, so a caller that
        // catches the exception can still read frames and must still close.
        throw new LineUnavailableException("No microphone matched filter: " + nameFilter + " (using default instead)");
    }

    /** 20ms frame as float[-1..1]. Blocks until a full frame is available. */
    public float[] readFrame() {
        if (line == null) throw new IllegalStateException("Mic not opened");
        byte[] buf = new byte[FRAME_BYTES];
        int off = 0;
        while (off < buf.length) {
            int r = line.read(buf, off, buf.length - off);
            // Reads can return fewer bytes than asked, so off accumulates until the whole 640-byte
            // frame is filled.
            if (r > 0) off += r;
        }
        return pcm16beToFloat(buf);
    }

    private float[] pcm16beToFloat(byte[] audioBytes) {
        ByteBuffer bb = ByteBuffer.wrap(audioBytes).order(ByteOrder.BIG_ENDIAN);
        float[] out = new float[audioBytes.length / 2];
        for (int i = 0; i < out.length; i++) {
            short s = bb.getShort();
            out[i] = s / 32768f;
        }
        return out;
    }

    /**
     * Null names and descriptions become empty strings so that lowercasing, contains and
     * concatenation never fail.
     */
    private static String safe(String s) { return (s == null) ? "" : s; }

    @Override
    public void close() {
        if (line != null) {
            // Each step has its own try, so close still runs if stop throws, and clearing line
            // afterwards lets open attach a new line.
            try { line.stop(); } catch (Exception ignored) {}
            try { line.close(); } catch (Exception ignored) {}
            line = null;
        }
    }
}
