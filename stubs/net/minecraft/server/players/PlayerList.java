package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** Stand-in for net.minecraft.server.players.PlayerList: the players online, their log-in, log-out and respawn. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    /** In chunks, the game's default. */
    private final int viewDistance = 10;
    private UUID owner;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** The world's owner, the first player to log in, is an operator (this single-player world allows cheats). */
    public boolean isOp(GameProfile profile) {
        return owner != null && owner.equals(profile.id());
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    public int getViewDistance() {
        return viewDistance;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : players) {
            player.sendSystemMessage(message, overlay);
        }
    }

    /** Logs a player in on its connection: adds it to its level, posts PlayerEvent.PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerGamePacketListenerImpl connection) {
        ServerPlayer player = connection.getPlayer();
        if (owner == null) {
            owner = player.getUUID();
        }
        players.add(player);
        player.level().addFreshEntity(player);
        PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Logs a player out: takes it out of its level and off the list. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.level().removeEntity(player);
    }

    /**
     * Replaces a player with a new one at the world spawn (the top of column 0, 0 of the overworld), copied from the
     * old; keepAllPlayerData is false after a death. Posts PlayerEvent.Clone.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData) {
        players.remove(player);
        player.level().removeEntity(player);
        ServerLevel level = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, level, player.getGameProfile());
        fresh.connection = player.connection;
        fresh.connection.player = fresh;
        fresh.restoreFrom(player, keepAllPlayerData);
        // Always column 0, 0 of the overworld; vanilla uses the player's bed or set spawn point
        // first, then the world spawn.
        fresh.setPos(0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0.5);
        players.add(fresh);
        level.addFreshEntity(fresh);
        PlayerEvent.Clone.BUS.post(new PlayerEvent.Clone(fresh, player, !keepAllPlayerData));
        return fresh;
    }
}
