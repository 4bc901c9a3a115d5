/*
 * Freezes every mob within 24 blocks of a player whose time stop is still running. `apply()`
 * stores an end tick per player: the configured seconds (default 25) times 20. On each tick,
 * `tick()` collects the active players, releases frozen mobs that have left every active area,
 * then freezes the mobs around each active player. `frozen` keeps each mob's original `noAi` flag
 * so that release and `clear()` can restore it.
 */
package com.obvarel.twitchvote.effect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public final class TimeStopEffect implements WorldEffect {
	public static final TimeStopEffect INSTANCE = new TimeStopEffect();
	/**
	 * Maps a player UUID to the end tick of their time stop, in that player's level time.
	 */
	private final Map<UUID, Long> ends = new HashMap<>();
	/**
	 * Maps a frozen mob to its `noAi` value from before it was first frozen.
	 */
	private final Map<Mob, Boolean> frozen = new HashMap<>();

	private TimeStopEffect() {
	}

	@Override
	public String getId() {
		return "time_stop";
	}

	@Override
	public String getDisplayName() {
		return "Остановка времени";
	}

	@Override
	public String getDescription() {
		return "25 секунд: мобы в радиусе 24 блоков полностью замирают";
	}

	@Override
	public void apply(ServerPlayer player) {
		ends.put(player.getUUID(), player.level().getGameTime() + EffectRegistry.configuredDuration(getId(), 25) * 20L);
	}

	public void tick(MinecraftServer server) {
		ArrayList<ServerPlayer> activePlayers = new ArrayList<>();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			// Expired or missing entries are dropped, so the map only holds running time stops.
			if (ends.getOrDefault(player.getUUID(), 0L) > player.level().getGameTime()) {
				activePlayers.add(player);
			} else {
				ends.remove(player.getUUID());
			}
		}
		// Release mobs that are no longer near any player with an active time stop, restoring their original AI flag
		frozen.entrySet().removeIf(entry -> {
			Mob mob = entry.getKey();
			boolean stillInStoppedArea = mob.isAlive() && activePlayers.stream().anyMatch(player ->
					player.level() == mob.level() && player.distanceToSqr(mob) <= 24.0 * 24.0);
			if (!stillInStoppedArea) {
				if (mob.isAlive()) {
					mob.setNoAi(entry.getValue());
				}
				return true;
			}
			return false;
		});
		for (ServerPlayer player : activePlayers) {
			// The search box is a 24-block cube, while release uses a 24-block sphere.
			for (Entity entity : player.level().getEntities(player, player.getBoundingBox().inflate(24.0))) {
				if (entity instanceof Mob mob) {
					// `putIfAbsent` keeps the flag from the first freeze, so later ticks never
					// record the forced `true`.
					frozen.putIfAbsent(mob, mob.isNoAi());
					mob.setNoAi(true);
					mob.setDeltaMovement(0.0, 0.0, 0.0);
				}
			}
		}
	}

	private void restoreMobs() {
		for (Map.Entry<Mob, Boolean> entry : frozen.entrySet()) {
			// Dead mobs are only removed from the map, not restored.
			if (entry.getKey().isAlive()) {
				entry.getKey().setNoAi(entry.getValue());
			}
		}
		frozen.clear();
	}

	@Override
	public void clear(MinecraftServer server) {
		restoreMobs();
		ends.clear();
	}
}
