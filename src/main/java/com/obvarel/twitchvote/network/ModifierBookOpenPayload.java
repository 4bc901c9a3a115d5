/*
 * Wraps one string for the open_modifier_book id, written length-prefixed as UTF-8 and decoded
 * into a new record. The bytes match the other single-string payloads, so only TYPE distinguishes
 * them.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ModifierBookOpenPayload(String data) implements CustomPacketPayload {
    /**
     * An empty string is valid and is sent as a zero length prefix.
     */
    public static final CustomPacketPayload.Type<ModifierBookOpenPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("open_modifier_book"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ModifierBookOpenPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, ModifierBookOpenPayload::data, ModifierBookOpenPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
