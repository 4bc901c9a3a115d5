/*
 * Drops primed TNT under players on a per-player timer. apply adds a stack and restore sets the
 * count directly. Both start a 600-tick countdown only if none exists, so extra stacks never delay
 * the next drop. tick compares overworld time with each online player's due tick, spawns one TNT
 * per stack, then schedules the next drop 600 ticks later.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.PrimedTnt;

public final class TntRainEffect implements WorldEffect {
    public static final TntRainEffect INSTANCE = new TntRainEffect();
    private static final long INTERVAL_TICKS = 600L;
    /**
     * Stack count per player UUID; tick skips players without an entry.
     */
    private final Map<UUID, Integer> layers = new HashMap<>();
    private final Map<UUID, Long> nextSpawnTick = new HashMap<>();

    private TntRainEffect() {}

    @Override public String getId() { return "tnt_rain"; }
    @Override public String getDisplayName() { return "Динамит"; }
    @Override public String getDescription() { return "TNT под игроком каждые 30 сек"; }

    @Override
    public void apply(ServerPlayer player) {
        UUID playerId = player.getUUID();
        layers.merge(playerId, 1, Integer::sum);
        nextSpawnTick.putIfAbsent(playerId, player.level().getGameTime() + INTERVAL_TICKS);
    }

    public void restore(ServerPlayer player, int stackCount) {
        // A zero or negative count stores nothing, leaving any existing stack as it was.
        if (stackCount <= 0) {
            return;
        }

        layers.put(player.getUUID(), stackCount);
        nextSpawnTick.putIfAbsent(player.getUUID(), player.level().getGameTime() + INTERVAL_TICKS);
    }

    public void tick(MinecraftServer server) {
        long gameTime = server.overworld().getGameTime();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID playerId = player.getUUID();
            Integer stackCount = layers.get(playerId);
            if (stackCount == null) {
                continue;
            }

            if (gameTime < nextSpawnTick.getOrDefault(playerId, Long.MAX_VALUE)) {
                continue;
            }

            for (int i = 0; i < stackCount; i++) {
                // Spawned half a block below the feet with the player as owner. A fuse of 80 is
                // four seconds at 20 ticks per second, so with 3 stacks three TNT land together
                // every 600 ticks.
                PrimedTnt tnt = new PrimedTnt(player.level(), player.getX(), player.getY() - 0.5, player.getZ(), player);
                tnt.setFuse(80);
                EffectRegistry.tagEntity(tnt, INSTANCE.getId());
                player.level().addFreshEntity(tnt);
            }

            nextSpawnTick.put(playerId, gameTime + INTERVAL_TICKS);
        }
    }
}
