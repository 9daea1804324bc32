// Stand-in for Minecraft's MinecraftClient (intermediary names): no window and no rendering, only what the mod
// and the stand-in start use. Tasks handed to execute() run on the game's thread, started by run().
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.server.MinecraftServer;

public class class_310 implements Executor {
    private static class_310 instance;

    public final File field_1697;
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    public class_746 field_1724 = new class_746();
    private final class_1076 languageManager;
    private final MinecraftServer server;
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    /** Reads the language from options.txt's "lang:" line (default en_us) and loads its translations. */
    public class_310(File runDirectory, MinecraftServer server, List<String> namespaces) throws IOException {
        this.field_1697 = runDirectory;
        this.server = server;
        File options = new File(runDirectory, "options.txt");
        String lang = "en_us";
        if (options.isFile()) {
            for (String line : Files.readAllLines(options.toPath())) {
                if (line.startsWith("lang:")) lang = line.substring(5).trim();
            }
        }
        languageManager = new class_1076(lang, namespaces);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1076 method_1526() {
        return languageManager;
    }

    public MinecraftServer method_1576() {
        return server;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, 854, 480);
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** The game's thread: runs the handed tasks, one at a time, for ever. */
    public void run() {
        while (true) {
            try {
                tasks.take().run();
            } catch (InterruptedException e) {
                return;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
