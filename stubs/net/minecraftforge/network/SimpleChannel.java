/*
 * Messages to a player other than the local client's are dropped, and sending to the server needs
 * the integrated server, where Forge's channel writes each message to the network connection.
 */
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Stand-in for Forge's SimpleChannel, in process: a message is encoded with its codec, decoded from the bytes,
 * and handled on the receiving side's main thread (next client or server tick).
 */
public class SimpleChannel {
    private final Identifier name;
    private final int version;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    SimpleChannel(Identifier name, int version) {
        this.name = name;
        this.version = version;
    }

    public <MSG> MessageBuilder<MSG> messageBuilder(Class<MSG> type, int id, NetworkProtocol protocol) {
        return new MessageBuilder<>(type, id);
    }

    public SimpleChannel build() {
        return this;
    }

    /**
     * To a player: handled by the local client when that player is the client's. To the server: handled by the
     * single-player server, sent by the server's player for the local client's player.
     */
    public <MSG> void send(MSG message, PacketDistributor.PacketTarget target) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        encode(message, buffer);
        Minecraft client = Minecraft.getInstance();
        if (target.toServer()) {
            // getSingleplayerServer gives null when the client is joined to a remote server, so
            // this path works only in single player.
            MinecraftServer server = client.getSingleplayerServer();
            ServerPlayer sender = server.getPlayerList().getPlayer(client.player.getUUID());
            server.schedule(new TickTask(server.getTickCount(), () -> receive(buffer, new CustomPayloadEvent.Context(true, sender))));
        } else {
            // A player other than the local client's player gets nothing and no error is raised;
            // Forge sends to that player's own connection.
            ServerPlayer player = (ServerPlayer) target.target();
            client.execute(() -> {
                if (client.player != null && client.player.getUUID().equals(player.getUUID())) {
                    receive(buffer, new CustomPayloadEvent.Context(false, null));
                }
            });
        }
    }

    /** The message's id, then its body. */
    @SuppressWarnings("unchecked")
    private <MSG> void encode(MSG message, RegistryFriendlyByteBuf buffer) {
        Message<MSG> entry = (Message<MSG>) byType.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException("No message " + message.getClass().getName() + " on channel " + name + " v" + version);
        }
        buffer.writeVarInt(entry.id());
        entry.codec().encode(buffer, message);
    }

    private <MSG> void receive(RegistryFriendlyByteBuf buffer, CustomPayloadEvent.Context context) {
        int id = buffer.readVarInt();
        @SuppressWarnings("unchecked")
        Message<MSG> entry = (Message<MSG>) byId.get(id);
        if (entry == null) {
            throw new IllegalStateException("Unknown message id " + id + " on channel " + name);
        }
        entry.handler().accept(entry.codec().decode(buffer), context);
    }

    private record Message<MSG>(int id, StreamCodec<RegistryFriendlyByteBuf, MSG> codec,
            BiConsumer<MSG, CustomPayloadEvent.Context> handler) {
    }

    /** Stand-in for Forge's message builder: a message's codec and handler, added to the channel. */
    public final class MessageBuilder<MSG> {
        private final Class<MSG> type;
        private final int id;
        private StreamCodec<RegistryFriendlyByteBuf, MSG> codec;
        private BiConsumer<MSG, CustomPayloadEvent.Context> handler;

        private MessageBuilder(Class<MSG> type, int id) {
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<MSG> codec(StreamCodec<RegistryFriendlyByteBuf, MSG> codec) {
            this.codec = codec;
            return this;
        }

        public MessageBuilder<MSG> consumerMainThread(BiConsumer<MSG, CustomPayloadEvent.Context> handler) {
            this.handler = handler;
            return this;
        }

        public SimpleChannel add() {
            Message<MSG> message = new Message<>(id, codec, handler);
            byType.put(type, message);
            byId.put(id, message);
            return SimpleChannel.this;
        }
    }
}
