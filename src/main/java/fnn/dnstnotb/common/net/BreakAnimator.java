/*
 * Runs queued block-breaking animations on the server tick, advancing each one a fixed stage step
 * per tick and removing its block at the end. enqueue only appends to QUEUE. tick runs at the end
 * of every server tick: it moves queued tasks into ACTIVE, up to 64 at once, then advances or
 * finishes every active task. Both deques are plain static fields used by enqueue and tick.
 */
package fnn.dnstnotb.common.net;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class BreakAnimator {
    private BreakAnimator() {}

    private static final int MAX_ACTIVE_PER_TICK = 64;
    private static final int STAGE_STEP_PER_TICK = 2;

    /**
     * Each enqueued task takes the next value, so tasks get distinct ids.
     */
    private static final AtomicInteger NEXT_BREAK_ID = new AtomicInteger(1_000_000);

    private static final Deque<Task> QUEUE = new ArrayDeque<>();
    private static final Deque<Task> ACTIVE = new ArrayDeque<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(BreakAnimator::tick);
    }

    /**
     * Ставит в очередь анимацию ломания блока; по её завершении блок удаляется.
     */
    public static void enqueue(class_3218 world, class_2338 pos, class_2680 stateAtEnqueue) {
        int breakId = NEXT_BREAK_ID.getAndIncrement();
        QUEUE.addLast(new Task(world, pos.method_10062(), stateAtEnqueue, breakId, 0));
    }

    private static void tick(MinecraftServer server) {
        // активируем работу до лимита
        while (ACTIVE.size() < MAX_ACTIVE_PER_TICK && !QUEUE.isEmpty()) {
            ACTIVE.addLast(QUEUE.removeFirst());
        }

        if (ACTIVE.isEmpty()) return;

        Deque<Task> continued = new ArrayDeque<>();
        Iterator<Task> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Task t = it.next();

            class_2680 current = t.world.method_8320(t.pos);
            if (!current.method_27852(t.stateAtEnqueue.method_26204())) {
                // block changed: clear overlay and drop the task
                t.world.method_8517(t.breakId, t.pos, -1);
                it.remove();
                continue;
            }

            // Stage starts at 0, so method_8517 receives 2, 4, 6 and 8 on the first four ticks,
            // and the fifth tick reaches 10 and finishes.
            int nextStage = t.stage + STAGE_STEP_PER_TICK;
            if (nextStage >= 10) {
                // finish: clear overlay + break particles/sound, then remove the block
                t.world.method_8517(t.breakId, t.pos, -1);
                int data = class_2248.method_9507(t.stateAtEnqueue);
                t.world.method_20290(2001, t.pos, data);
                t.world.method_8650(t.pos, false);
                it.remove();
            } else {
                // continue
                t.world.method_8517(t.breakId, t.pos, nextStage);
                it.remove();
                // Task is an immutable record, so the advanced stage goes into a new instance.
                // That instance re-enters ACTIVE only after iteration ends, so the deque is not
                // changed while it is being iterated.
                continued.addLast(new Task(t.world, t.pos, t.stateAtEnqueue, t.breakId, nextStage));
            }
        }
        ACTIVE.addAll(continued);
    }

    private record Task(class_3218 world, class_2338 pos, class_2680 stateAtEnqueue, int breakId, int stage) {}
}
