package fnn.dnstnotb.client.config.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/** Lists the whisper model files in a models folder. */
public final class ModelUtil {
    private ModelUtil() {}

    /** The names of the model files (*.bin) directly in dir, sorted; an empty list when dir does not exist. */
    public static List<String> listLocalModels(Path dir) {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(Files::isRegularFile)
                    .map(p -> p.getFileName().toString())
                    .filter(name -> name.endsWith(".bin"))
                    .sorted()
                    .toList();
        } catch (IOException e) {
            return List.of();
        }
    }
}
