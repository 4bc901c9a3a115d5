/*
 * Offers Fabric-style payload codec registration and forwards each call to
 * ForgeNetworkBridge.registerCodec.
 */
package net.fabricmc.fabric.api.networking.v1;

import com.obvarel.twitchvote.forge.ForgeNetworkBridge;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
    /**
     * One Registry instance serves both directions.
     */
    private static final Registry PLAY = new Registry();

    private PayloadTypeRegistry() {}

    public static Registry playS2C() {
        return PLAY;
    }

    /**
     * Returns the same object as playS2C, so registering a type through both directions passes the
     * same type and codec to the bridge twice.
     */
    public static Registry playC2S() {
        return PLAY;
    }

    public static final class Registry {
        public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
            ForgeNetworkBridge.registerCodec(type, codec);
        }
    }
}
