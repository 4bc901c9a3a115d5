/*
 * Reports a saved flag and a message string under the modifier_settings_result id. The flag is
 * written first as one byte, then the message as length-prefixed UTF-8, and decoding reads them in
 * that order.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ModifierSettingsResultPayload(boolean saved, String message) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ModifierSettingsResultPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("modifier_settings_result"));

    /**
     * Putting BOOL first means the first byte is always the flag. If the two sides listed the
     * fields in different orders, the string's length prefix would be misread.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ModifierSettingsResultPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, ModifierSettingsResultPayload::saved,
                    ByteBufCodecs.STRING_UTF8, ModifierSettingsResultPayload::message,
                    ModifierSettingsResultPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
