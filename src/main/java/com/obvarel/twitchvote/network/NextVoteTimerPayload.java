/*
 * Sends a whole number of seconds under the next_vote_timer id, encoded as a VarInt and decoded
 * into a new record.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record NextVoteTimerPayload(int seconds) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<NextVoteTimerPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("next_vote_timer"));
    /**
     * VAR_INT uses 7 bits per byte, so 45 fits in one byte and 3600 in two, while negative values
     * always take five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, NextVoteTimerPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, NextVoteTimerPayload::seconds, NextVoteTimerPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
