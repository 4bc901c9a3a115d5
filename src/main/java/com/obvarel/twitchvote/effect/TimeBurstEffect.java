/*
 * While at least one layer is active, every player gets a 2-second speed or slowness effect once
 * per second, so the effect never lapses. Speed is given in the first 200 ticks of each 400-tick
 * overworld cycle and slowness in the last 200.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class TimeBurstEffect implements WorldEffect {
	public static final TimeBurstEffect INSTANCE = new TimeBurstEffect();
	private int layers;

	private TimeBurstEffect() {
	}

	@Override
	public String getId() {
		return "time_burst";
	}

	@Override
	public String getDisplayName() {
		return "Временной рывок";
	}

	@Override
	public String getDescription() {
		return "Периодическое ускорение, затем замедление";
	}

	@Override
	public void apply(ServerPlayer player) {
		layers++;
	}

	public void tick(MinecraftServer server) {
		if (layers == 0 || server.overworld().getGameTime() % 20L != 0L) {
			return;
		}
		// First half of every 400-tick cycle is speed, second half is slowness
		boolean rush = server.overworld().getGameTime() % 400L < 200L;
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			// Amplifiers grow with layers up to 4 for speed and 2 for slowness, e.g. 1 layer gives
			// Speed II and Slowness I, and 3 layers give Speed IV and Slowness III.
			player.addEffect(new MobEffectInstance(rush ? MobEffects.SPEED : MobEffects.SLOWNESS, 40, rush ? Math.min(4, layers) : Math.min(2, layers - 1)));
		}
	}
}
