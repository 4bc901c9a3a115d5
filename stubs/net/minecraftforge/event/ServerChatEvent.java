package net.minecraftforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

/** Stand-in for Forge's ServerChatEvent: posted when a player's chat line reaches the server; cancelling drops it. */
public final class ServerChatEvent {
    public static final CancellableEventBus<ServerChatEvent> BUS = CancellableEventBus.create(ServerChatEvent.class);

    private final ServerPlayer player;
    private final String rawText;
    private Component message;

    public ServerChatEvent(ServerPlayer player, String rawText, Component message) {
        this.player = player;
        this.rawText = rawText;
        this.message = message;
    }

    public ServerPlayer getPlayer() { return player; }

    public String getRawText() { return rawText; }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }
}
