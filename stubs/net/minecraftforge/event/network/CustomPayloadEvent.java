package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's CustomPayloadEvent: only its Context, handed to a channel's message handlers. */
public class CustomPayloadEvent {

    /** Where a message is handled: on the server (from sender) or on the client (sender null). */
    public static class Context {
        private final boolean serverSide;
        private final ServerPlayer sender;

        public Context(boolean serverSide, ServerPlayer sender) {
            this.serverSide = serverSide;
            this.sender = sender;
        }

        public boolean isServerSide() {
            return serverSide;
        }

        public ServerPlayer getSender() {
            return sender;
        }
    }
}
