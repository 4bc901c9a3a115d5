/*
 * Exposes a single shared Event for chat messages; listeners get the message, the sending
 * ServerPlayer and the bound chat type, and return nothing.
 */
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.level.ServerPlayer;

public final class ServerMessageEvents {
    public static final Event<ChatMessage> CHAT_MESSAGE = new Event<>();

    private ServerMessageEvents() {}

    @FunctionalInterface
    public interface ChatMessage {
        void onChatMessage(PlayerChatMessage message, ServerPlayer sender, ChatType.Bound params);
    }
}
