/*
 * Routes Fabric-style server networking calls to ForgeNetworkBridge: registerGlobalReceiver hands
 * over a typed handler, and send hands over a player and payload.
 */
package net.fabricmc.fabric.api.networking.v1;

import com.obvarel.twitchvote.forge.ForgeNetworkBridge;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /**
     * Nothing is stored here; the handler object goes straight to the bridge.
     */
    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        ForgeNetworkBridge.registerServerHandler(type, handler);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ForgeNetworkBridge.sendToPlayer(player, payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Declares only accessors; the object is supplied by whatever calls the handler.
     */
    public interface Context {
        ServerPlayer player();

        MinecraftServer server();
    }
}
