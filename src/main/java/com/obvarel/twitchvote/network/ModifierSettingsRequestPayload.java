/*
 * Marks a request_modifier_settings event with no body. The unit codec writes no bytes, and
 * decoding hands back the one instance built below.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ModifierSettingsRequestPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ModifierSettingsRequestPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("request_modifier_settings"));

    /**
     * Only the type id distinguishes this packet from the other fieldless payloads.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ModifierSettingsRequestPayload> CODEC =
            StreamCodec.unit(new ModifierSettingsRequestPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
