package net.minecraft.network.chat;

import java.util.UUID;

/** Stand-in for net.minecraft.network.chat.PlayerChatMessage: a player's chat line and who sent it. */
public record PlayerChatMessage(UUID sender, String signedContent) {

    public static PlayerChatMessage unsigned(UUID sender, String content) {
        return new PlayerChatMessage(sender, content);
    }
}
