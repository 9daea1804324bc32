/*
 * Carries a single class_2960 from client to server under the id dnstnotb:clear_blocks_in_chunk.
 */
package fnn.dnstnotb.common.net;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record ClearBlocksInChunkC2SPayload(class_2960 blockId) implements class_8710 {
    public static final class_8710.class_9154<ClearBlocksInChunkC2SPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("dnstnotb", "clear_blocks_in_chunk"));

    /**
     * The codec writes through write and reads through the buf constructor. Both handle only
     * blockId, so the two must stay matched.
     */
    public static final class_9139<class_2540, ClearBlocksInChunkC2SPayload> CODEC =
            class_9139.method_56438(ClearBlocksInChunkC2SPayload::write, ClearBlocksInChunkC2SPayload::new);

    public ClearBlocksInChunkC2SPayload(class_2540 buf) {
        this(buf.method_10810());
    }

    private void write(class_2540 buf) {
        buf.method_10812(blockId);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
