/*
 * Registers the clear-blocks payload id and codec for client-to-server play traffic.
 */
package fnn.dnstnotb.common.net;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class DnstPayloads {
    private DnstPayloads() {}

    public static void register() {
        PayloadTypeRegistry.playC2S().register(ClearBlocksInChunkC2SPayload.ID, ClearBlocksInChunkC2SPayload.CODEC);
    }
}
