package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** Stand-in for net.minecraft.server.level.ServerBossEvent: a boss bar and the players who see it. */
public class ServerBossEvent extends BossEvent {
    /**
     * Unlike the game, adding or removing players here sends no boss bar packets.
     */
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
    }

    public void removeAllPlayers() {
        players.clear();
    }
}
