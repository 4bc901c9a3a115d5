/*
 * Carries a success flag and three strings, status, username and message, under the
 * twitch_auth_status id. The codec writes the flag as one byte, then each string length-prefixed
 * as UTF-8, and reads them back in that order.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TwitchAuthStatusPayload(boolean success, String status, String username, String message) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TwitchAuthStatusPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("twitch_auth_status"));

    /**
     * The three strings share one codec type, so reordering them on one side alone swaps the
     * values silently rather than failing to decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TwitchAuthStatusPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, TwitchAuthStatusPayload::success,
                    ByteBufCodecs.STRING_UTF8, TwitchAuthStatusPayload::status,
                    ByteBufCodecs.STRING_UTF8, TwitchAuthStatusPayload::username,
                    ByteBufCodecs.STRING_UTF8, TwitchAuthStatusPayload::message,
                    TwitchAuthStatusPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
