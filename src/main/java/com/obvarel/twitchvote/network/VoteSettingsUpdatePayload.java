/*
 * Client request to change vote settings. The receiver in VoteNetworking passes every field to
 * ModConfig.setVoteSettings. It matches VoteSettingsOpenPayload minus Twitch status and username,
 * which only the server reports. Fields travel in declaration order.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record VoteSettingsUpdatePayload(
        int durationSeconds,
        int intervalSeconds,
        int hudScalePercent,
        String twitchChannel,
        boolean compactHud,
        String language
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<VoteSettingsUpdatePayload> TYPE = new CustomPacketPayload.Type<>(TwitchVoteMod.id("update_vote_settings"));
    /**
     * Values are encoded as the client gives them; setVoteSettings decides whether to accept them,
     * and a false result is reported back through VoteSettingsResultPayload.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, VoteSettingsUpdatePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            VoteSettingsUpdatePayload::durationSeconds,
            ByteBufCodecs.VAR_INT,
            VoteSettingsUpdatePayload::intervalSeconds,
            ByteBufCodecs.VAR_INT,
            VoteSettingsUpdatePayload::hudScalePercent,
            ByteBufCodecs.STRING_UTF8,
            VoteSettingsUpdatePayload::twitchChannel,
            ByteBufCodecs.BOOL,
            VoteSettingsUpdatePayload::compactHud,
            ByteBufCodecs.STRING_UTF8,
            VoteSettingsUpdatePayload::language,
            VoteSettingsUpdatePayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
