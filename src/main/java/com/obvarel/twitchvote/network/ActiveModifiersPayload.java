/*
 * Uses the same one-string layout as the open payload, but under the active_modifiers id, so the
 * two are told apart only by their type and not by their bytes.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ActiveModifiersPayload(String data) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ActiveModifiersPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("active_modifiers"));
    /**
     * Encoding or decoding throws if data exceeds the STRING_UTF8 maximum length.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ActiveModifiersPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, ActiveModifiersPayload::data, ActiveModifiersPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
