/*
 * Pairs a settings string with a blockIncompatible flag under the open_modifier_settings id. The
 * codec writes the string first, then the flag as one byte, and reads them back in that order. Its
 * layout matches ModifierSettingsUpdatePayload field for field, and only the type id differs.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ModifierSettingsOpenPayload(String data, boolean blockIncompatible) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ModifierSettingsOpenPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("open_modifier_settings"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ModifierSettingsOpenPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, ModifierSettingsOpenPayload::data,
                    ByteBufCodecs.BOOL, ModifierSettingsOpenPayload::blockIncompatible,
                    ModifierSettingsOpenPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
