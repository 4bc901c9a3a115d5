/*
 * Signals twitch_auth_disconnect with no body. The unit codec writes nothing, and decoding returns
 * the one instance built below.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TwitchAuthDisconnectPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TwitchAuthDisconnectPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("twitch_auth_disconnect"));

    /**
     * Fieldless records compare equal, so every instance is interchangeable with the one the codec
     * holds.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TwitchAuthDisconnectPayload> CODEC =
            StreamCodec.unit(new TwitchAuthDisconnectPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
