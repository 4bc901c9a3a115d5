/*
 * Callers register a stream codec for each payload type id, plus server or client handlers, and
 * then send with sendToPlayer or sendToServer. Each send wraps the payload in an Envelope. The
 * channel's codec writes the type id, then encodes the body with the codec looked up for that id.
 * On receipt, decode reads the id back, picks the codec from the same map and rebuilds the
 * payload. handle then picks the server or client handler map by the receiving side. Codecs must
 * be registered on both ends before a payload of that type crosses the wire, or encoding or
 * decoding throws.
 */
package com.obvarel.twitchvote.forge;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkProtocol;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/**
 * A single Forge channel that carries the mod's Fabric {@code CustomPacketPayload}s.
 * Each payload is written as its type id followed by the body from the codec
 * registered for that id, and dispatched to the Fabric-style handler
 * registered for the same id.
 */
public final class ForgeNetworkBridge {

    /** Wraps a payload so all payload types share one Forge message. */
    private record Envelope(CustomPacketPayload payload) {}

    /**
     * Keyed by payload type id; the receiver picks the codec from the id it reads off the wire, so
     * both ends need the same id-to-codec pairing. Registering an id again replaces its earlier
     * entry.
     */
    private static final Map<Identifier, StreamCodec<RegistryFriendlyByteBuf, ? extends CustomPacketPayload>> CODECS = new LinkedHashMap<>();
    private static final Map<Identifier, BiConsumer<CustomPacketPayload, ServerPlayNetworking.Context>> SERVER_HANDLERS = new LinkedHashMap<>();
    private static final Map<Identifier, BiConsumer<CustomPacketPayload, ClientPlayNetworking.Context>> CLIENT_HANDLERS = new LinkedHashMap<>();

    /**
     * Must be declared before CHANNEL, because static initializers run in textual order and
     * createChannel reads this field; declared after it, the channel would be built with a null
     * codec.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Envelope> ENVELOPE_CODEC = StreamCodec.of(ForgeNetworkBridge::encode, ForgeNetworkBridge::decode);

    private static final SimpleChannel CHANNEL = createChannel();

    private ForgeNetworkBridge() {}

    private static SimpleChannel createChannel() {
        SimpleChannel channel = ChannelBuilder.named("twitchvote:main")
                .networkProtocolVersion(1)
                .simpleChannel();
        // Every payload type travels as this one Envelope message with discriminator 0. The
        // identifier written inside the body is what tells the types apart.
        channel.messageBuilder(Envelope.class, 0, NetworkProtocol.PLAY)
                .codec(ENVELOPE_CODEC)
                .consumerMainThread(ForgeNetworkBridge::handle)
                .add();
        return channel.build();
    }

    public static <T extends CustomPacketPayload> void registerCodec(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        CODECS.put(type.id(), codec);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends CustomPacketPayload> void registerServerHandler(CustomPacketPayload.Type<T> type, ServerPlayNetworking.PlayPayloadHandler<T> handler) {
        // The raw cast hands the type-erased payload to the typed handler. Nothing checks the type
        // at this point, so a handler must only ever be registered under its own payload type's
        // id.
        SERVER_HANDLERS.put(type.id(), (payload, context) -> ((ServerPlayNetworking.PlayPayloadHandler) handler).receive(payload, context));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends CustomPacketPayload> void registerClientHandler(CustomPacketPayload.Type<T> type, ClientPlayNetworking.PlayPayloadHandler<T> handler) {
        CLIENT_HANDLERS.put(type.id(), (payload, context) -> ((ClientPlayNetworking.PlayPayloadHandler) handler).receive(payload, context));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        CHANNEL.send(new Envelope(payload), PacketDistributor.PLAYER.with(player));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        CHANNEL.send(new Envelope(payload), PacketDistributor.SERVER.noArg());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void encode(RegistryFriendlyByteBuf buffer, Envelope envelope) {
        CustomPacketPayload payload = envelope.payload();
        // The id is written first so decode can choose the codec before it reads any of the body.
        buffer.writeIdentifier(payload.type().id());
        // Throws IllegalStateException for an unregistered type, so sending such a payload fails
        // while encoding, before anything is delivered.
        StreamCodec codec = requireCodec(payload.type().id());
        codec.encode(buffer, payload);
    }

    private static Envelope decode(RegistryFriendlyByteBuf buffer) {
        Identifier id = buffer.readIdentifier();
        StreamCodec codec = requireCodec(id);
        return new Envelope((CustomPacketPayload) codec.decode(buffer));
    }

    private static StreamCodec<RegistryFriendlyByteBuf, ? extends CustomPacketPayload> requireCodec(Identifier id) {
        StreamCodec<RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec = CODECS.get(id);
        if (codec == null) {
            throw new IllegalStateException("Unregistered TwitchVote payload: " + id);
        }
        return codec;
    }

    /**
     * On the server it needs both a sending player and a handler registered for the id; if either
     * is missing, the payload is dropped without a call. The server given to the handler comes
     * from the sender's level.
     */
    private static void handle(Envelope envelope, CustomPayloadEvent.Context forgeContext) {
        CustomPacketPayload payload = envelope.payload();
        Identifier id = payload.type().id();
        if (forgeContext.isServerSide()) {
            ServerPlayer player = forgeContext.getSender();
            BiConsumer<CustomPacketPayload, ServerPlayNetworking.Context> handler = SERVER_HANDLERS.get(id);
            if (player != null && handler != null) {
                handler.accept(payload, new ServerPlayNetworking.Context() {
                    @Override
                    public ServerPlayer player() {
                        return player;
                    }

                    @Override
                    public MinecraftServer server() {
                        return player.level().getServer();
                    }
                });
            }
        } else {
            BiConsumer<CustomPacketPayload, ClientPlayNetworking.Context> handler = CLIENT_HANDLERS.get(id);
            if (handler != null) {
                // The client context is supplied as a method reference to Minecraft.getInstance,
                // so the handler reaches the client instance through it.
                handler.accept(payload, Minecraft::getInstance);
            }
        }
    }
}
