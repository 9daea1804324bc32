// Stand-in for Minecraft's integrated server: one flat world and one player. It ticks 20 times a second on its own
// thread; each tick runs the tasks handed to execute(), then the END_SERVER_TICK listeners.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class MinecraftServer implements Executor {
    public final class_3222 player;
    private final class_3218 world = new class_3218();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;

    public MinecraftServer(GameProfile profile) {
        player = new class_3222(world, profile);
        Thread thread = new Thread(this::loop, "Server thread");
        thread.setDaemon(true);
        thread.start();
    }

    private void loop() {
        while (running) {
            long next = System.currentTimeMillis() + 50;
            try {
                for (Runnable task; (task = tasks.poll()) != null; ) task.run();
                ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void method_3747(boolean waitForShutdown) {
        running = false;
    }
}
