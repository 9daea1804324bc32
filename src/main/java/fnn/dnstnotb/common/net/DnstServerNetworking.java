/*
 * Handles the clear-blocks request on the server. It resolves the block id and checks permission
 * for unbreakable targets. It then scans the sender's current chunk column over the full world
 * height and queues every matching position with BreakAnimator.
 */
package fnn.dnstnotb.common.net;

import fnn.dnstnotb.common.DnstNotbMod;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class DnstServerNetworking {
    private DnstServerNetworking() {}

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(
                ClearBlocksInChunkC2SPayload.ID,
                (payload, context) -> handle(context.player(), payload)
        );
    }

    private static void handle(class_3222 player, ClearBlocksInChunkC2SPayload payload) {
        class_2248 target = class_7923.field_41175.method_63535(payload.blockId());
        // An unresolved id, or one resolving to class_2246.field_10124, is ignored.
        if (target == null || target == class_2246.field_10124) return;
        // Unbreakable blocks, such as bedrock, are cleared only for operators
        if (target.method_36555() < 0 && !player.method_5687(2)) return;

        class_3218 world = player.method_51469();
        class_1923 chunkPos = player.method_31476();

        int minY = world.method_31607();
        // method_31600 is taken as an inclusive top, hence +1 for the exclusive loop bound. With
        // -64 and 319 the scan covers 384 layers, 16 × 16 × 384 = 98,304 positions.
        int maxY = world.method_31600() + 1;

        // Counts matches queued, not blocks already removed, since BreakAnimator may later drop a
        // task whose block has changed.
        int removed = 0;
        class_2338.class_2339 pos = new class_2338.class_2339();

        int startX = chunkPos.method_8326();
        int startZ = chunkPos.method_8328();

        for (int x = startX; x < startX + 16; x++) {
            for (int z = startZ; z < startZ + 16; z++) {
                for (int y = minY; y < maxY; y++) {
                    pos.method_10103(x, y, z);
                    class_2680 state = world.method_8320(pos);
                    if (!state.method_27852(target)) continue;

                    // BreakAnimator animates the breaking and removes the block when it ends
                    BreakAnimator.enqueue(world, pos, state);
                    removed++;
                }
            }
        }

        DnstNotbMod.LOGGER.info("Removed {} of {} in chunk {} for {}",
                removed, payload.blockId(), chunkPos, player.method_7334().name());
    }
}
