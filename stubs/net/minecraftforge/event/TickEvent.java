package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's TickEvent family: the end of a server tick and of a client tick. */
public final class TickEvent {
    private TickEvent() {}

    public static final class ServerTickEvent {
        private ServerTickEvent() {}

        public record Post(MinecraftServer server) {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
        }
    }

    public static final class ClientTickEvent {
        private ClientTickEvent() {}

        public record Post() {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
        }
    }
}
