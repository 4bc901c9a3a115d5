package net.minecraft.network.chat;

/** Stand-in for net.minecraft.network.chat.ChatType (no game here): plain state only. */
public class ChatType {
}
