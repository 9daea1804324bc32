/*
 * Offers one button per model name and a Back button. Pressing a model button disables it,
 * relabels it as downloading and runs fetch on the common pool through CompletableFuture.runAsync.
 * fetch streams the response into a .part file beside the target and moves it into place only
 * after a 200 status, removing any leftover .part in finally. Completion is handed back to the
 * game's thread with client.execute: success calls onDownloaded, while failure logs the error,
 * relabels the button as failed and enables it again.
 */
package fnn.dnstnotb.client.config.screen;

import fnn.dnstnotb.client.DnstNotbClient;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * One button per whisper.cpp model file and a Back button. A model button downloads the file into the models
 * folder on a background thread; onDownloaded then runs on the game's thread.
 */
public final class ModelDownloadScreen extends class_437 {

    /**
     * Model names are appended straight to this base, so it must end with a slash.
     */
    private static final String BASE_URL = "https://huggingface.co/ggerganov/whisper.cpp/resolve/main/";
    /**
     * List order is button order from the top, and tests press these buttons by position, so
     * ggml-small.bin is button 3.
     */
    private static final List<String> MODELS = List.of("ggml-tiny.bin", "ggml-base.bin", "ggml-small.bin", "ggml-medium.bin");

    private final class_437 parent;
    private final Path modelsDir;
    private final Runnable onDownloaded;

    public ModelDownloadScreen(class_437 parent, Path modelsDir, Runnable onDownloaded) {
        super(class_2561.method_43471("dnstnotb.download.title"));
        this.parent = parent;
        this.modelsDir = modelsDir;
        this.onDownloaded = onDownloaded;
    }

    @Override
    protected void method_25426() {
        // Buttons are 20 high on a 24 step. With four models the loop ends at y = 136, and Back
        // sits 12 lower at 148.
        int y = 40;
        for (String model : MODELS) {
            // x = field_22789 / 2 - 100 with width 200 puts each button's middle at field_22789 /
            // 2.
            method_37063(class_4185.method_46430(class_2561.method_43470(model), b -> download(model, b))
                    .method_46434(field_22789 / 2 - 100, y, 200, 20).method_46431());
            y += 24;
        }
        method_37063(class_4185.method_46430(class_2561.method_43471("dnstnotb.download.back"), b -> method_25419())
                .method_46434(field_22789 / 2 - 100, y + 12, 200, 20).method_46431());
    }

    /** Back and Escape return to the screen that opened this one. */
    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    private void download(String model, class_4185 button) {
        // Cleared so this button cannot start a second download of the same file while one runs.
        // It is set again only on failure.
        button.field_22763 = false;
        button.method_25355(class_2561.method_43469("dnstnotb.download.downloading", model));
        // Read before the async step, so the completion callback posts to this client without
        // reading the field from another thread.
        class_310 client = field_22787;
        // whenComplete runs on whichever thread finished fetch, so the button and onDownloaded are
        // touched only inside client.execute. error is null on success, or else the
        // CompletionException that fetch threw.
        CompletableFuture.runAsync(() -> fetch(model)).whenComplete((done, error) -> client.execute(() -> {
            if (error == null) {
                onDownloaded.run();
                return;
            }
            DnstNotbClient.LOGGER.error("Model download failed: {}", model, error);
            button.method_25355(class_2561.method_43469("dnstnotb.download.failed", model));
            button.field_22763 = true;
        }));
    }

    /**
     * Downloads base URL + model into a temporary file in the models folder and moves it into place when complete.
     * The system property dnstnotb.modelBaseUrl replaces the base URL.
     */
    private void fetch(String model) {
        String url = System.getProperty("dnstnotb.modelBaseUrl", BASE_URL) + model;
        Path part = modelsDir.resolve(model + ".part");
        try {
            Files.createDirectories(modelsDir);
            HttpResponse<Path> response = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
                    .send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofFile(part));
            // Any other status, such as 404, fails the download after its body has already gone
            // into the .part file, which finally then removes.
            if (response.statusCode() != 200) throw new IOException("HTTP " + response.statusCode() + " for " + url);
            // The target name appears only once the whole body is on disk. REPLACE_EXISTING
            // overwrites an earlier copy of the same model.
            Files.move(part, modelsDir.resolve(model), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | InterruptedException e) {
            // Checked exceptions cannot leave the Runnable, so they are wrapped, and whenComplete
            // then receives this CompletionException.
            throw new CompletionException(e);
        } finally {
            try {
                // After a successful move no .part is left and this does nothing. After a failure
                // it removes the partial file, and a failed delete is ignored so it cannot hide
                // the first error.
                Files.deleteIfExists(part);
            } catch (IOException ignored) {
            }
        }
    }
}
