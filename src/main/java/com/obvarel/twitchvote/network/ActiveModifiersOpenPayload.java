/*
 * Wraps one string for the open_active_modifiers channel. The codec writes data as a
 * length-prefixed UTF-8 string, and decoding builds a new record from it.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ActiveModifiersOpenPayload(String data) implements CustomPacketPayload {
    /**
     * The id passed to TwitchVoteMod.id must differ from every other payload's so that packets
     * reach the right handler.
     */
    public static final CustomPacketPayload.Type<ActiveModifiersOpenPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("open_active_modifiers"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ActiveModifiersOpenPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, ActiveModifiersOpenPayload::data, ActiveModifiersOpenPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
