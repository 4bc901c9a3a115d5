/*
 * Wraps one string for the open_stream_stats id. The codec writes it length-prefixed as UTF-8 and
 * rebuilds the record from it on decode.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record StreamStatsOpenPayload(String data) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<StreamStatsOpenPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("open_stream_stats"));

    /**
     * The byte layout equals that of the other single-string payloads, so a receiver can tell them
     * apart only through TYPE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StreamStatsOpenPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, StreamStatsOpenPayload::data,
                    StreamStatsOpenPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
