/*
 * Carries verificationUri, userCode and expiresIn under the twitch_auth_open id. The codec writes
 * the two strings as length-prefixed UTF-8, then expiresIn as a VarInt, and decodes them in that
 * order into the constructor.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record TwitchAuthOpenPayload(String verificationUri, String userCode, int expiresIn) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TwitchAuthOpenPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("twitch_auth_open"));

    /**
     * expiresIn is sent as a VarInt, so a value such as 1800 takes two bytes, and the codec does
     * not check its sign or range.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TwitchAuthOpenPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, TwitchAuthOpenPayload::verificationUri,
                    ByteBufCodecs.STRING_UTF8, TwitchAuthOpenPayload::userCode,
                    ByteBufCodecs.VAR_INT, TwitchAuthOpenPayload::expiresIn,
                    TwitchAuthOpenPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
