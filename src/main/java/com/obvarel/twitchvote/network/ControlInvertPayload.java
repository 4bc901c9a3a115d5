/*
 * Sends a single flag, inverted, under the control_invert id. The BOOL codec writes it as one byte
 * and decodes it back into a new record.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ControlInvertPayload(boolean inverted) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ControlInvertPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("control_invert"));

    /**
     * The flag is the whole body, so this packet is one byte plus its type id.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ControlInvertPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, ControlInvertPayload::inverted, ControlInvertPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
