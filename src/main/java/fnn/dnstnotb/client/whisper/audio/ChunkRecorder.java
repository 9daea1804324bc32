/*
 * Captures a fixed-length clip from the system's default capture line and returns it as float
 * samples. recordSeconds opens a 16 kHz mono signed 16-bit big-endian line and reads blocks until
 * the byte count for the requested duration is reached. It then stops and closes the line, joins
 * the blocks and hands them to pcm16ToFloat. Each call opens its own line, so calls share no state
 * beyond the format.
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
import javax.sound.sampled.TargetDataLine;

/**
 * Records exactly 'seconds' from the default mic and returns PCM16 as float.
 */
public class ChunkRecorder {
    public static final int SAMPLE_RATE = 16000;

    private final AudioFormat format =
            new AudioFormat(SAMPLE_RATE, 16, 1, true, true); // PCM16, mono, BE

    public float[] recordSeconds(float seconds) throws LineUnavailableException {
        // The cast truncates, so 2.5 seconds gives 40000 samples and 80000 bytes, and a duration
        // under one sample gives an empty result.
        int totalSamples = (int) (SAMPLE_RATE * seconds);
        int totalBytes = totalSamples * 2;

        DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);
        if (!AudioSystem.isLineSupported(info)) {
            throw new LineUnavailableException("No supported microphone line for PCM16 mono 16kHz");
        }

        TargetDataLine mic = (TargetDataLine) AudioSystem.getLine(info);
        mic.open(format);
        mic.start();

        byte[] buf = new byte[1024]; // ~30ms blocks
        List<byte[]> chunks = new ArrayList<>();
        int got = 0;
        while (got < totalBytes) {
            // Capping the read at the bytes still needed keeps the total at exactly totalBytes, so
            // the combine step below fits the array.
            int toRead = Math.min(buf.length, totalBytes - got);
            int r = mic.read(buf, 0, toRead);
            if (r > 0) {
                // The buffer is reused on every read, so each read is copied out before the next
                // one overwrites it.
                byte[] copy = new byte[r];
                System.arraycopy(buf, 0, copy, 0, r);
                chunks.add(copy);
                got += r;
            }
        }
        mic.stop();
        mic.close();

        // Combine
        byte[] audioBytes = new byte[totalBytes];
        int off = 0;
        for (byte[] c : chunks) {
            System.arraycopy(c, 0, audioBytes, off, c.length);
            off += c.length;
        }

        // Convert PCM16BE -> float
        return pcm16ToFloat(audioBytes);
    }

    private float[] pcm16ToFloat(byte[] audioBytes) {
        ByteBuffer bb = ByteBuffer.wrap(audioBytes).order(ByteOrder.BIG_ENDIAN);
        int samples = audioBytes.length / 2;
        float[] out = new float[samples];
        for (int i = 0; i < samples; i++) {
            short s = bb.getShort();
            // Dividing by 32768 maps -32768 to -1.0 and 32767 to about 0.99997.
            out[i] = s / 32768f; // map to [-1, 1]
        }
        return out;
    }
}
