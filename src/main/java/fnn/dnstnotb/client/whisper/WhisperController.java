package fnn.dnstnotb.client.whisper;

import fnn.dnstnotb.client.DnstNotbClient;
import fnn.dnstnotb.client.config.DnstnotbConfig;
import fnn.dnstnotb.client.config.util.MicUtil;
import fnn.dnstnotb.client.whisper.model.ModelManager;
import fnn.dnstnotb.client.whisper.transcribe.AlwaysOnTranscriber;

import java.util.Objects;

import me.shedaniel.autoconfig.AutoConfig;

import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages lifecycle of {@link AlwaysOnTranscriber}:
 * - starts when config changes (restart)
 * - stops on demand (shutdown)
 */
public final class WhisperController {

    private static final Logger LOGGER = LoggerFactory.getLogger("dnstnotb");
    /**
     * Eager singleton. restartFromConfig, restart and stop are synchronized on it, so they never
     * interleave.
     */
    private static final WhisperController INSTANCE = new WhisperController();

    private class_310 client;
    private AlwaysOnTranscriber transcriber;

    // Derived state to avoid unnecessary restarts
    private String currentModel;
    private String currentMic;
    private String currentLang;

    /** Singleton accessor used throughout the mod. */
    public static WhisperController getInstance() {
        return INSTANCE;
    }

    private WhisperController() { }

    /** Called once early (client available). */
    public void init(class_310 client) {
        this.client = client;
    }

    /**
     * Read current config values and (re)start the transcriber if any relevant param changed.
     */
    public synchronized void restartFromConfig() {
        // init() must run first, because the language comes from the client.
        if (client == null) {
            LOGGER.warn("WhisperController.restartFromConfig() called before init()");
            return;
        }

        DnstnotbConfig cfg = AutoConfig.getConfigHolder(DnstnotbConfig.class).getConfig();

        // A null or blank config value falls back to the default. Other values are trimmed.
        final String model = safe(cfg.sttModel, "ggml-tiny.bin"); // keep consistent filename
        final String mic   = safe(cfg.mic, "default");
        final String lang  = DnstNotbClient.mcToWhisperLangSafe(client); // e.g. "en", "fr", ...

        // Restart is skipped only if all three params match and the transcriber is still running.
        // A stopped transcriber is restarted even with unchanged settings.
        if (Objects.equals(model, currentModel) &&
                Objects.equals(mic, currentMic) &&
                Objects.equals(lang, currentLang) &&
                transcriber != null && transcriber.isRunning()) {
            LOGGER.info("Whisper params unchanged, no restart needed.");
            return;
        }

        restart(model, mic, lang);
    }

    /**
     * Stop the current transcriber (if any) and start a new one.
     */
    public synchronized void restart(String model, String mic, String lang) {
        // The old transcriber is stopped before the model loads and the new one starts, so two
        // never run at once.
        stop();

        LOGGER.info("Starting whisper with model='{}', mic='{}', lang='{}'", model, mic, lang);

        ModelManager mm = ModelManager.getInstance();
        // Load the selected model into memory
        mm.loadModel(model);

        // "default" in any letter case becomes a null filter, which opens the recorder's default
        // line. A pretty name gives its device's filter; a name missing from the map is its own filter.
        final String micFilter = "default".equalsIgnoreCase(mic) ? null : MicUtil.listPrettyToFilterMap().getOrDefault(mic, mic);

        transcriber = new AlwaysOnTranscriber(mm, micFilter, lang);
        transcriber.start();

        // update our cached parameters
        currentModel = model;
        currentMic   = mic;
        currentLang  = lang;
    }

    /** Stop and discard the current transcriber, if running. */
    public synchronized void stop() {
        if (transcriber != null) {
            try {
                LOGGER.info("Stopping whisper transcriber...");
                transcriber.stop();
            } catch (Throwable t) {
                LOGGER.warn("Error while stopping transcriber", t);
            } finally {
                transcriber = null;
            }
        }
    }

    private static String safe(String s, String def) {
        if (s == null) return def;
        String t = s.trim();
        return t.isEmpty() ? def : t;
    }


}
