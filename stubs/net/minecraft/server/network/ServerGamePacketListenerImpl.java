package net.minecraft.server.network;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stand-in for net.minecraft.server.network.ServerGamePacketListenerImpl: a player's connection. The host wires where
 * the player's system messages go (the local client's chat, or above the hotbar for overlay messages).
 */
public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    /**
     * Until set, messages are dropped; vanilla sends them as packets.
     */
    private BiConsumer<Component, Boolean> systemChat = (message, overlay) -> { };

    /** Becomes the player's connection. */
    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
        player.connection = this;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** Where system messages go: the message and whether it is an overlay message. */
    public void setSystemChat(BiConsumer<Component, Boolean> systemChat) {
        this.systemChat = systemChat;
    }

    /** Hands a system message to the client end of the connection. */
    public void sendSystemMessage(Component message, boolean overlay) {
        systemChat.accept(message, overlay);
    }
}
