/*
 * Carries the settings screen's starting values from server to client: duration, interval and HUD
 * scale as integers, channel, compact flag, Twitch status and username, and language. CODEC pairs
 * each getter with its codec, writes the fields in the listed order and rebuilds the record
 * through its constructor, so that order is the wire layout. Reordering fields on only one side
 * would make the client misread the data.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record VoteSettingsOpenPayload(
        int durationSeconds,
        int intervalSeconds,
        int hudScalePercent,
        String twitchChannel,
        boolean compactHud,
        String twitchStatus,
        String twitchUsername,
        String language
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<VoteSettingsOpenPayload> TYPE = new CustomPacketPayload.Type<>(TwitchVoteMod.id("open_vote_settings"));
    /**
     * VAR_INT stores small values in few bytes; a negative int takes the full five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, VoteSettingsOpenPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            VoteSettingsOpenPayload::durationSeconds,
            ByteBufCodecs.VAR_INT,
            VoteSettingsOpenPayload::intervalSeconds,
            ByteBufCodecs.VAR_INT,
            VoteSettingsOpenPayload::hudScalePercent,
            ByteBufCodecs.STRING_UTF8,
            VoteSettingsOpenPayload::twitchChannel,
            ByteBufCodecs.BOOL,
            VoteSettingsOpenPayload::compactHud,
            ByteBufCodecs.STRING_UTF8,
            VoteSettingsOpenPayload::twitchStatus,
            ByteBufCodecs.STRING_UTF8,
            VoteSettingsOpenPayload::twitchUsername,
            ByteBufCodecs.STRING_UTF8,
            VoteSettingsOpenPayload::language,
            VoteSettingsOpenPayload::new
    );

    /**
     * type() returns TYPE, which links each instance to the codec registered for it.
     */
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
