/*
 * Signals the clear_modifiers event with no content. The unit codec writes zero bytes, and every
 * decode returns the single instance created here.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ClearModifiersPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ClearModifiersPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("clear_modifiers"));
    /**
     * The record has no fields, so the packet's meaning lies entirely in its TYPE id.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClearModifiersPayload> CODEC =
            StreamCodec.unit(new ClearModifiersPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
