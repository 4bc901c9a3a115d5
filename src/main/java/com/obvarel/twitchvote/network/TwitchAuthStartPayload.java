/*
 * Signals twitch_auth_start with no body. The unit codec writes no bytes, and decoding returns the
 * single instance created here.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TwitchAuthStartPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TwitchAuthStartPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("twitch_auth_start"));

    /**
     * Only the type id separates this packet from the other empty payloads in the package.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TwitchAuthStartPayload> CODEC =
            StreamCodec.unit(new TwitchAuthStartPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
