// Stand-in for Fabric API's ClientPlayNetworking: send() encodes the payload with the codec registered for its id
// and hands the bytes to the integrated server, which decodes them on its thread for the player.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ClientPlayNetworking {
    public static void send(class_8710 payload) {
        class_2540 buf = new class_2540();
        PayloadTypeRegistry.playC2S().codec(payload.method_56479()).encode(buf, payload);
        MinecraftServer server = class_310.method_1551().method_1576();
        server.execute(() -> ServerPlayNetworking.receive(server.player, payload.method_56479(), buf));
    }
}
