/*
 * Carries a settings string and a blockIncompatible flag under the update_modifier_settings id. It
 * has the same byte layout as ModifierSettingsOpenPayload: the string first as length-prefixed
 * UTF-8, then the flag as one byte.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ModifierSettingsUpdatePayload(String data, boolean blockIncompatible) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ModifierSettingsUpdatePayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("update_modifier_settings"));

    /**
     * Both sides must list the fields in this order, or the string's length prefix is misread.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ModifierSettingsUpdatePayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, ModifierSettingsUpdatePayload::data,
                    ByteBufCodecs.BOOL, ModifierSettingsUpdatePayload::blockIncompatible,
                    ModifierSettingsUpdatePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
