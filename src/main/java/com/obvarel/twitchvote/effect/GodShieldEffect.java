/*
 * Makes players immune to damage for a timed window. apply stores a per-player end tick in ends.
 * The ALLOW_DAMAGE listener installed by register rejects damage to a player until that tick is
 * reached, and tick removes expired entries. The duration is picked once for a group of
 * overlapping shields and reused until the map is empty.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class GodShieldEffect implements WorldEffect {
    public static final GodShieldEffect INSTANCE = new GodShieldEffect();

    private final Map<UUID, Long> ends = new HashMap<>();
    private int lastDurationSeconds = 25;

    private GodShieldEffect() {
    }

    public static void register() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Non-players always take damage. A player is protected only while their stored end
            // tick is strictly greater than the current game time.
            return !(entity instanceof ServerPlayer player)
                    || INSTANCE.ends.getOrDefault(player.getUUID(), 0L) <= player.level().getGameTime();
        });
    }

    @Override
    public String getId() {
        return "god_shield";
    }

    @Override
    public String getDisplayName() {
        return "Щит бога";
    }

    @Override
    public String getDescription() {
        return "25–40 секунд полного иммунитета к урону";
    }

    @Override
    public int getActiveDurationSeconds() {
        return lastDurationSeconds;
    }

    @Override
    public void apply(ServerPlayer player) {
        int configured = EffectRegistry.configuredDuration(getId(), 30);
        // The duration is only picked again when no shield is running, so players shielded
        // together share one length, which getActiveDurationSeconds reports.
        if (ends.isEmpty()) {
            // If the configured value equals 30, the length is rolled as 25 plus nextInt(16),
            // which is 25 to 40 seconds. Any other value is used as given, with a minimum of 1.
            lastDurationSeconds = configured == 30 ? 25 + player.level().random.nextInt(16) : Math.max(1, configured);
        }
        ends.put(player.getUUID(), player.level().getGameTime() + lastDurationSeconds * 20L);
    }

    public void tick(MinecraftServer server) {
        ends.entrySet().removeIf(entry -> {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // Players who are offline are checked against overworld time, so their entries still
            // expire.
            long time = player != null ? player.level().getGameTime() : server.overworld().getGameTime();
            return entry.getValue() <= time;
        });
    }
}
