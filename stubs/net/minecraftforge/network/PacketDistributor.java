package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's PacketDistributor: whom a message goes to (a player's client, or the server). */
public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(false);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(true);

    private final boolean toServer;

    private PacketDistributor(boolean toServer) {
        this.toServer = toServer;
    }

    public PacketTarget with(T target) {
        return new PacketTarget(toServer, target);
    }

    public PacketTarget noArg() {
        return new PacketTarget(toServer, null);
    }

    /** A chosen destination: the server, or the client of the given player. */
    public record PacketTarget(boolean toServer, Object target) {
    }
}
