/*
 * Checks the server side of a clear request. A ClearBlocksInChunkC2SPayload sent from the client
 * removes blocks of that id in the player's chunk through BreakAnimator, which shows breaking
 * progress before each removal. The tests place blocks and call enqueue on the server thread
 * through TestGame. They then read WORLD.log, filtered to one position, to see the progress steps
 * and the final event.
 */
package fnn.dnstnotb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fnn.dnstnotb.common.net.BreakAnimator;
import fnn.dnstnotb.common.net.ClearBlocksInChunkC2SPayload;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

class ServerSideTest {
    /**
     * The player's server world. Its log holds lines prefixed with a position, which the tests
     * read for breaking steps and events.
     */
    static final class_3218 WORLD = TestGame.world();
    /**
     * Expected for each removed block: progress 2, 4, 6 and 8, then -1 to clear the overlay, then
     * event 2001 with the raw id of field_10161's default state.
     */
    static final List<String> BROKEN = List.of("breaking 2", "breaking 4", "breaking 6", "breaking 8", "breaking -1",
            "event 2001 " + class_2248.method_9507(class_2246.field_10161.method_9564()));

    static void place(class_2248 block, class_2338... positions) {
        TestGame.onServerThread(() -> {
            // Placing runs on the server thread, so the world is changed only from its own thread.
            for (class_2338 pos : positions) WORLD.method_8652(pos, block.method_9564(), 3);
        });
    }

    static boolean is(class_2338 pos, class_2248 block) {
        return WORLD.method_8320(pos).method_27852(block);
    }

    static List<String> logOf(class_2338 pos) {
        // The log is filled from the server thread, so it is read under its own lock, and each
        // line's position prefix and space are cut off.
        synchronized (WORLD.log) {
            return WORLD.log.stream().filter(line -> line.startsWith(pos + " ")).map(line -> line.substring(pos.toString().length() + 1)).toList();
        }
    }

    static void send(String id) {
        ClientPlayNetworking.send(new ClearBlocksInChunkC2SPayload(class_2960.method_60654(id)));
    }

    @Test
    void aClearRequestBreaksThatBlockInThePlayersChunkFromBottomToTop() {
        // Chunk [0, 0] spans x and z 0 to 15 and y -64 to 319, so bottom and top are its opposite
        // corners. neighbour at x = 16 lies in chunk [1, 0] and must stay.
        class_2338 bottom = new class_2338(3, -64, 3), top = new class_2338(15, 319, 15);
        class_2338 neighbour = new class_2338(16, 0, 3), other = new class_2338(4, 0, 4);
        place(class_2246.field_10161, bottom, top, neighbour);
        place(class_2246.field_10445, other);
        int mark = TestGame.mark();
        send("minecraft:oak_planks");
        // 2 counts bottom and top only, because neighbour is outside the chunk and other is a
        // different block.
        TestGame.awaitPrinted(mark, "Removed 2 of minecraft:oak_planks in chunk [0, 0] for Player");
        TestGame.await(() -> is(bottom, class_2246.field_10124) && is(top, class_2246.field_10124), "the planks are gone");
        assertTrue(is(neighbour, class_2246.field_10161));
        assertTrue(is(other, class_2246.field_10445));
        assertEquals(BROKEN, logOf(top));
    }

    @Test
    void airUnknownAndUnbreakableIdsClearNothing() {
        int mark = TestGame.mark();
        send("minecraft:air");
        send("minecraft:no_such_block");
        send("minecraft:bedrock");
        send("minecraft:stone_bricks");
        TestGame.awaitPrinted(mark, "of minecraft:stone_bricks");
        assertFalse(TestGame.printedSince(mark, "of minecraft:air"));
        assertFalse(TestGame.printedSince(mark, "of minecraft:no_such_block"));
        assertFalse(TestGame.printedSince(mark, "of minecraft:bedrock"));
        // Sending bedrock leaves the block at (0, -64, 0) in place.
        assertTrue(is(new class_2338(0, -64, 0), class_2246.field_9987));
    }

    @Test
    void theBreakingProgressStepsToRemoval() {
        class_2338 pos = new class_2338(5, 100, 5);
        place(class_2246.field_10161, pos);
        // The state passed is the one now at pos, which the task compares against later.
        TestGame.onServerThread(() -> BreakAnimator.enqueue(WORLD, pos, WORLD.method_8320(pos)));
        TestGame.await(() -> is(pos, class_2246.field_10124), "the planks are removed");
        assertEquals(BROKEN, logOf(pos));
    }

    @Test
    void aBlockChangedMeanwhileDropsItsTaskAndStays() {
        class_2338 pos = new class_2338(6, 100, 6);
        place(class_2246.field_10161, pos);
        TestGame.onServerThread(() -> BreakAnimator.enqueue(WORLD, pos, WORLD.method_8320(pos)));
        TestGame.await(() -> logOf(pos).contains("breaking 2"), "the breaking starts");
        // Swapping the block after breaking has begun makes the task clear its overlay with -1 and
        // drop without removing the block.
        place(class_2246.field_10445, pos);
        TestGame.await(() -> logOf(pos).contains("breaking -1"), "the overlay is cleared");
        // An empty task waits out one more server turn, so a late removal would already be in the
        // log.
        TestGame.onServerThread(() -> {});
        assertEquals("breaking -1", logOf(pos).get(logOf(pos).size() - 1));
        assertTrue(is(pos, class_2246.field_10445));
    }

    @Test
    void noMoreThan64AnimateAtOnce() {
        class_2338[] row = new class_2338[100];
        // 100 positions in rows of 16 along x at z = 8, from y = 200 up to y = 206.
        for (int i = 0; i < row.length; i++) row[i] = new class_2338(i % 16, 200 + i / 16, 8);
        place(class_2246.field_10161, row);
        TestGame.onServerThread(() -> {
            for (class_2338 pos : row) BreakAnimator.enqueue(WORLD, pos, WORLD.method_8320(pos));
        });
        TestGame.await(() -> Arrays.stream(row).allMatch(pos -> is(pos, class_2246.field_10124)), "all are removed");
        int startedBeforeTheFirstRemoval = 0;
        // Counts breaking starts among these positions before the first removal. A count of 64
        // shows that only 64 run at once while the other 36 wait.
        for (String line : List.copyOf(WORLD.log)) {
            if (Arrays.stream(row).noneMatch(pos -> line.startsWith(pos + " "))) continue;
            if (line.endsWith(" breaking -1")) break;
            if (line.endsWith(" breaking 2")) startedBeforeTheFirstRemoval++;
        }
        assertEquals(64, startedBeforeTheFirstRemoval);
    }
}
