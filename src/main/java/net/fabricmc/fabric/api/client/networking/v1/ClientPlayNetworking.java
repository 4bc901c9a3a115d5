/*
 * Routes client payload networking through ForgeNetworkBridge: registerGlobalReceiver passes the
 * payload type and its handler to the bridge, and send passes a payload to the bridge's send to
 * the server. A PlayPayloadHandler gets the payload with a Context exposing the Minecraft client.
 */
package net.fabricmc.fabric.api.client.networking.v1;

import com.obvarel.twitchvote.forge.ForgeNetworkBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        ForgeNetworkBridge.registerClientHandler(type, handler);
    }

    public static void send(CustomPacketPayload payload) {
        ForgeNetworkBridge.sendToServer(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        Minecraft client();
    }
}
