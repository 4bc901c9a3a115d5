package net.minecraft.network.chat;

/** Stand-in for net.minecraft.network.chat.Component (no game here): plain state only. */
public interface Component {
}
