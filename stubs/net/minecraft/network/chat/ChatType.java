package net.minecraft.network.chat;

/** Stand-in for net.minecraft.network.chat.ChatType: only its Bound type is named (passed as null). */
public class ChatType {

    /** Stand-in for ChatType.Bound, the message type bound to a sender name. */
    public record Bound() {
    }
}
