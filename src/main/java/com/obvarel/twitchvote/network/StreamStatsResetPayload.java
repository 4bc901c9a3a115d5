/*
 * Signals reset_stream_stats with no body. The unit codec sends zero bytes, and each decode yields
 * the single instance created here.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record StreamStatsResetPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<StreamStatsResetPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("reset_stream_stats"));

    /**
     * The packet is empty on the wire, so all of its meaning comes from the type id.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StreamStatsResetPayload> CODEC =
            StreamCodec.unit(new StreamStatsResetPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
