/*
 * Keeps one lazily created manager that loads the Whisper native library and owns the single model
 * context used for transcription. The constructor first loads the library. If that fails, the
 * error is logged and the manager stays not ready for good. It then makes sure the model folder
 * exists under the game directory, and a failure there throws out of getInstance. loadModel swaps
 * the context for a file in that folder, isReady needs both library and context, and getModel
 * wraps them for callers.
 */
package fnn.dnstnotb.client.whisper.model;

import fnn.dnstnotb.client.DnstNotbClient;

import io.github.givimad.whisperjni.WhisperContext;
import io.github.givimad.whisperjni.WhisperJNI;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class ModelManager {

    private static ModelManager instance;

    private static final Path MODEL_DIR = Path.of(".dnstnotb-models");
    /**
     * Names passed to loadModel resolve against this folder, e.g. model.bin becomes <game
     * dir>/.dnstnotb-models/model.bin.
     */
    private static final Path MODEL_DIR_PATH = FabricLoader.getInstance().getGameDir().resolve(MODEL_DIR);

    private WhisperJNI whisper;
    private WhisperContext context;

    private ModelManager() {
        loadWhisperLibrary();
        ensureDirExists();
    }

    public static ModelManager getInstance() {
        if (instance == null) {
            instance = new ModelManager();
        }
        return instance;
    }

    private void loadWhisperLibrary() {
        try {
            WhisperJNI.loadLibrary();
            whisper = new WhisperJNI();
        } catch (IOException e) {
            // IMPORTANT: don't crash — keep mod alive
            DnstNotbClient.LOGGER.error("Failed to load Whisper JNI", e);
            whisper = null;
        }
    }

    private void ensureDirExists() {
        try {
            if (Files.notExists(MODEL_DIR_PATH)) {
                Files.createDirectory(MODEL_DIR_PATH);
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to create model dir: " + MODEL_DIR_PATH, e);
        }
    }

    public void loadModel(String modelName) {
        if (whisper == null) {
            DnstNotbClient.LOGGER.error("Whisper JNI not loaded, cannot load model.");
            context = null;
            return;
        }

        // The previous context is closed before a new one is created, so any WhisperModel returned
        // earlier by getModel still holds that closed context.
        if (context != null) {
            try {
                context.close();
            } catch (Exception ignored) {
            }
        }
        // Cleared before init so that an unchecked exception from init leaves isReady false
        // instead of leaving the closed context in place.
        context = null;

        Path modelPath = MODEL_DIR_PATH.resolve(modelName);

        try {
            context = whisper.init(modelPath);
            DnstNotbClient.LOGGER.info("Whisper model loaded: {}", modelName);
        } catch (IOException e) {
            // IMPORTANT: don't crash — keep mod alive
            DnstNotbClient.LOGGER.error("Model not found / failed to init: {}", modelPath, e);
            context = null;
        }
    }

    public boolean isReady() {
        return whisper != null && context != null;
    }

    public WhisperModel getModel() {
        if (!isReady()) {
            throw new IllegalStateException("Whisper not ready");
        }
        // Each call builds a new wrapper that shares the manager's current whisper and context
        // references.
        return new WhisperModel(whisper, context);
    }
}
