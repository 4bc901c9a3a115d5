package net.minecraft.network.chat;

/** Stand-in for net.minecraft.network.chat.PlayerChatMessage (no game here): plain state only. */
public record PlayerChatMessage() {
}
