/*
 * Once per second, tracks how long each player has stood on the same block position. After 30
 * seconds still, a living monster within 12 blocks breaks a random block near the player and drops
 * its items. Two maps keyed by player UUID hold the last position and the count of still seconds.
 * `layers` only gates the effect and sets how often blocks break. `tick` must be driven externally
 * every game tick for the 20-tick check to hit.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;

public final class ShelterDestructionEffect implements WorldEffect {
    public static final ShelterDestructionEffect INSTANCE = new ShelterDestructionEffect();
    /**
     * Holds each player's block position as of the previous once-per-second check.
     */
    private final Map<UUID, BlockPos> last = new HashMap<>();
    /**
     * Holds consecutive seconds on the same block, reset to 0 on any move.
     */
    private final Map<UUID, Integer> still = new HashMap<>();
    private int layers;

    private ShelterDestructionEffect() {
    }

    @Override
    public String getId() {
        return "shelter_destruction";
    }

    @Override
    public String getDisplayName() {
        return "Разрушение укрытий";
    }

    @Override
    public String getDescription() {
        return "Если долго стоять на месте, мобы начинают ломать блоки вокруг игрока";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        // Runs once per second; counts how many seconds each player has stayed on the same block.
        if (layers == 0 || server.overworld().getGameTime() % 20L != 0L) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            BlockPos now = player.blockPosition();
            BlockPos previous = last.put(player.getUUID(), now);
            // The first check after joining has no previous position, so the count starts at 0.
            int seconds = now.equals(previous) ? still.merge(player.getUUID(), 1, Integer::sum) : 0;
            if (!now.equals(previous)) still.put(player.getUUID(), 0);
            // With 1 layer, 2 / 1 = 2, so a block breaks every other second from second 30. With 2
            // or more layers the divisor is 1, so a block breaks every second.
            if (seconds < 30 || seconds % Math.max(1, 2 / Math.max(1, layers)) != 0) continue;
            Monster breaker = player.level().getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(12), mob -> mob.isAlive()).stream().findAny().orElse(null);
            if (breaker != null) {
                // The offset covers x and z from -2 to 2 and y from 0 to 2, which is a 5×3×5 box
                // starting at the player's feet.
                BlockPos block = now.offset(player.level().random.nextInt(5) - 2, player.level().random.nextInt(3), player.level().random.nextInt(5) - 2);
                // A negative destroy speed marks an unbreakable block, which is skipped. The
                // `true` argument drops the block as items, credited to the monster.
                if (!player.level().getBlockState(block).isAir() && player.level().getBlockState(block).getDestroySpeed(player.level(), block) >= 0.0F) player.level().destroyBlock(block, true, breaker);
            }
        }
    }

    @Override
    public void clear(MinecraftServer server) {
        // Forgets positions and counters, but `layers` keeps its value.
        last.clear();
        still.clear();
    }
}
