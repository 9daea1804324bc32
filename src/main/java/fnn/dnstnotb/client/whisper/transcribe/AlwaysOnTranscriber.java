/*
 * Listens to the microphone continuously on one daemon worker thread, cuts the sample stream into
 * phrases by loudness, and hands each phrase's transcript to DnstNotbClient.sendTranscribed. start
 * submits a loop that opens the mic, reads frames, runs a small speech/silence state machine and
 * calls the model from ModelManager. stop clears the running flag, interrupts the task and closes
 * the mic the loop reads from. The flag, task and active mic are volatile fields shared between
 * the caller of start/stop and the worker.
 */
package fnn.dnstnotb.client.whisper.transcribe;

import fnn.dnstnotb.client.DnstNotbClient;
import fnn.dnstnotb.client.whisper.audio.MicStreamRecorder;
import fnn.dnstnotb.client.whisper.model.ModelManager;

import io.github.givimad.whisperjni.WhisperFullParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.sound.sampled.LineUnavailableException;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * ALWAYS: чанки/фразы по VAD → Whisper → sendTranscribed()
 */
public class AlwaysOnTranscriber {

    private final ModelManager modelManager;
    private final String micNameFilter;
    private final String whisperLang;

    /**
     * With a single worker only one loop runs at a time, and a start after stop waits behind the
     * old loop until it exits.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "dnstnotb-whisper-transcriber");
        t.setDaemon(true);
        return t;
    });

    private volatile boolean running = false;
    private volatile MicStreamRecorder activeMic = null;
    private volatile Future<?> task = null;

    /**
     * A frame counts as speech when its root mean square reaches this level: a frame of all 0.02
     * samples has RMS 0.02 and counts, while one of all 0.01 does not.
     */
    private static final double SPEECH_RMS_THRESHOLD = 0.012;

    /**
     * A phrase opens after 3 consecutive speech frames and closes after 15 consecutive silent
     * frames. It is transcribed only if at least 10 frames remain once the trailing silence is cut
     * off.
     */
    private static final int START_SPEECH_FRAMES = 3;
    private static final int END_SILENCE_FRAMES = 15;
    private static final int MIN_SPEECH_FRAMES = 10;

    // max phrase length in frames
    private static final int MAX_PHRASE_SECONDS = 8;
    private static final int FRAMES_PER_SECOND = 50;
    /**
     * 8 × 50 = 400 frames. A phrase reaching this length is flushed even while speech continues.
     */
    private static final int MAX_PHRASE_FRAMES = MAX_PHRASE_SECONDS * FRAMES_PER_SECOND;

    public AlwaysOnTranscriber(ModelManager modelManager, String micNameFilter, String whisperLang) {
        this.modelManager = modelManager;
        this.micNameFilter = (micNameFilter == null) ? "" : micNameFilter;
        this.whisperLang = whisperLang;
    }

    /**
     * Synchronized with stop and a no-op while already running, so repeated calls submit only one
     * loop.
     */
    public synchronized void start() {
        if (running) return;
        running = true;

        task = executor.submit(() -> {
            DnstNotbClient.LOGGER.info("Always-on transcriber started. micFilter='{}', lang='{}'", micNameFilter, whisperLang);

            // список устройств
            try {
                List<String> devs = MicStreamRecorder.listInputDevices();
                if (!devs.isEmpty()) {
                    DnstNotbClient.LOGGER.info("Input devices:");
                    for (String d : devs) DnstNotbClient.LOGGER.info(" - {}", d);
                } else {
                    DnstNotbClient.LOGGER.info("No input devices found (AudioSystem).");
                }
            } catch (Throwable ignored) {}

            // try-with-resources гарантирует вызов mic.close()
            try (MicStreamRecorder mic = new MicStreamRecorder()) {
                // Published so that stop, on the caller's thread, can close the same mic the loop
                // is reading from.
                activeMic = mic;

                try {
                    mic.open(micNameFilter);
                } catch (LineUnavailableException e) {
                    DnstNotbClient.LOGGER.error("Failed to open microphone", e);
                    sendToChat("🎙 Microphone unavailable.");
                    return;
                }

                WhisperFullParams params = new WhisperFullParams();
                params.language = whisperLang;
                params.translate = false;

                boolean inSpeech = false;
                int speechStartConfirm = 0;
                int silenceFrames = 0;

                List<float[]> frames = new ArrayList<>();

                while (running && !Thread.currentThread().isInterrupted()) {
                    // While no model is loaded the loop polls every 250 ms without reading the
                    // mic, so no frames are collected.
                    if (!modelManager.isReady()) {
                        sleepInterruptible(250);
                        continue;
                    }

                    final float[] frame;
                    try {
                        frame = mic.readFrame();
                    } catch (Throwable t) {
                        // stop() закрывает микрофон — ошибка чтения после остановки не логируется
                        if (!running) return;
                        DnstNotbClient.LOGGER.error("Mic read error", t);
                        sleepInterruptible(100);
                        continue;
                    }

                    double rms = rms(frame);
                    boolean speechNow = rms >= SPEECH_RMS_THRESHOLD;

                    // Before a phrase opens, speech frames are kept as candidates. A single silent
                    // frame resets the count and drops them, e.g. loud, loud, quiet, loud leaves
                    // one candidate.
                    if (!inSpeech) {
                        if (speechNow) {
                            speechStartConfirm++;
                            frames.add(frame);
                            if (speechStartConfirm >= START_SPEECH_FRAMES) {
                                inSpeech = true;
                                silenceFrames = 0;
                            }
                        } else {
                            speechStartConfirm = 0;
                            frames.clear();
                        }
                        continue;
                    }

                    // inSpeech
                    frames.add(frame);

                    if (speechNow) {
                        silenceFrames = 0;
                    } else {
                        silenceFrames++;
                    }

                    boolean phraseTooLong = frames.size() >= MAX_PHRASE_FRAMES;
                    boolean phraseEnded = silenceFrames >= END_SILENCE_FRAMES;

                    if (phraseEnded || phraseTooLong) {
                        // Trailing silent frames are excluded from the audio. E.g. 3 opening + 30
                        // speech + 15 silent frames give 48 frames and 33 speech frames, which
                        // pass the minimum of 10. 3 + 2 + 15 gives 5, and that phrase is dropped.
                        int speechFrames = frames.size() - silenceFrames;
                        if (speechFrames >= MIN_SPEECH_FRAMES) {
                            List<float[]> speechOnly = frames.subList(0, Math.max(0, speechFrames));
                            float[] audio = flatten(speechOnly);
                            // Short phrases get zeros appended at the end up to the minimum length
                            // that padToAtLeastOneSecond enforces.
                            audio = padToAtLeastOneSecond(audio);

                            try {
                                String text = modelManager.getModel().transcribe(audio, params);
                                text = (text == null) ? "" : text.trim();
                                if (!text.isEmpty()) {
                                    DnstNotbClient.sendTranscribed(text);
                                }
                            } catch (Throwable t) {
                                // Errors are logged only while running, so failures during a stop
                                // stay silent. Either way the loop goes on to the next phrase.
                                if (running) DnstNotbClient.LOGGER.error("Transcription error", t);
                            }
                        }

                        // Whether transcribed or dropped, all phrase state resets so the next
                        // frame starts looking for a new phrase.
                        inSpeech = false;
                        speechStartConfirm = 0;
                        silenceFrames = 0;
                        frames.clear();
                    }
                }

            } catch (Throwable t) {
                if (running) DnstNotbClient.LOGGER.error("AlwaysOnTranscriber crashed", t);
            } finally {
                activeMic = null;
                // stop() interrupts the task; a start() after it must keep running
                if (!Thread.currentThread().isInterrupted()) running = false;
                DnstNotbClient.LOGGER.info("Always-on transcriber stopped.");
            }
        });
    }

    /**
     * Clears the flag first so the loop and its error handlers see running as false. It then
     * interrupts the task with cancel(true) and closes the mic, which the loop's
     * try-with-resources also closes.
     */
    public synchronized void stop() {
        if (!running) return;
        running = false;

        Future<?> f = task;
        if (f != null) f.cancel(true);

        MicStreamRecorder mic = activeMic;
        if (mic != null) {
            try {
                mic.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    private static float[] padToAtLeastOneSecond(float[] audio) {
        // 16kHz, 1 сек = 16000 сэмплов, но лучше чуть больше — 1.2 сек
        int minSamples = (int) (1.2f * MicStreamRecorder.SAMPLE_RATE);
        if (audio.length >= minSamples) return audio;

        float[] padded = new float[minSamples];
        System.arraycopy(audio, 0, padded, 0, audio.length);
        return padded;
    }

    private static double rms(float[] a) {
        double sum = 0.0;
        for (float v : a) sum += v * (double) v;
        // Square root of the mean squared sample. Math.max makes an empty frame give 0 instead of
        // dividing by zero.
        return Math.sqrt(sum / Math.max(1, a.length));
    }

    private static float[] flatten(List<float[]> frames) {
        int total = 0;
        for (float[] f : frames) total += f.length;
        float[] out = new float[total];
        int off = 0;
        for (float[] f : frames) {
            System.arraycopy(f, 0, out, off, f.length);
            off += f.length;
        }
        return out;
    }

    /**
     * Runs the display on the executor of class_310.method_1551() and skips it when field_1724 is
     * null at that moment.
     */
    private void sendToChat(String msg) {
        class_310 client = class_310.method_1551();
        client.execute(() -> {
            if (client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43470(msg), false);
            }
        });
    }

    private static void sleepInterruptible(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the loop condition sees isInterrupted and exits.
            Thread.currentThread().interrupt();
        }
    }
}
