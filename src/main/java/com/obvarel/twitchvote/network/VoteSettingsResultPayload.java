/*
 * Server reply to a settings update: whether the values were saved, the Twitch chat status when
 * the reply was built, and a message to show. CODEC writes the boolean, then status, then message,
 * and reads them back in that order.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record VoteSettingsResultPayload(boolean saved, String twitchStatus, String message) implements CustomPacketPayload {
    /**
     * Registered for server-to-client use only.
     */
    public static final CustomPacketPayload.Type<VoteSettingsResultPayload> TYPE = new CustomPacketPayload.Type<>(TwitchVoteMod.id("vote_settings_result"));
    public static final StreamCodec<RegistryFriendlyByteBuf, VoteSettingsResultPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL,
            VoteSettingsResultPayload::saved,
            ByteBufCodecs.STRING_UTF8,
            VoteSettingsResultPayload::twitchStatus,
            ByteBufCodecs.STRING_UTF8,
            VoteSettingsResultPayload::message,
            VoteSettingsResultPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
