/*
 * Carries three strings, name, description and types, under the modifier_applied id. The codec
 * writes them in that order, each as length-prefixed UTF-8, and reads them back in the same order
 * into the constructor.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ModifierAppliedPayload(String name, String description, String types) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ModifierAppliedPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("modifier_applied"));
    /**
     * The order here is the byte layout. All three fields are strings, so reordering them on one
     * side alone swaps the values silently instead of failing.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ModifierAppliedPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, ModifierAppliedPayload::name,
                    ByteBufCodecs.STRING_UTF8, ModifierAppliedPayload::description,
                    ByteBufCodecs.STRING_UTF8, ModifierAppliedPayload::types,
                    ModifierAppliedPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
