/*
 * Turns damage to a player into short-lived redstone blocks, placed in air around them, and
 * removes those blocks again once they expire. `register` must be called once to hook block
 * breaking and player damage. After that, `tick` must be called regularly so that expired blocks
 * are turned back into air. All hooks share `signals`, which maps each level and position to the
 * game time at which the block expires. `saveState` and `loadState` carry the unexpired entries
 * across restarts as remaining ticks.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public final class RedstoneBloodEffect implements WorldEffect {
    public static final RedstoneBloodEffect INSTANCE = new RedstoneBloodEffect();
    /**
     * Maps level to position to expiry game time. It holds only positions that were air when this
     * effect filled them.
     */
    private final Map<ServerLevel, Map<BlockPos, Long>> signals = new HashMap<>();
    /**
     * Counts calls to `apply`. It sets how many rings are placed per hit and how long they last.
     * Nothing here lowers it.
     */
    private int layers;

    private RedstoneBloodEffect() {
    }

    public static void register() {
        // Breaking a tracked position drops its entry, so a redstone block placed there later is
        // not removed by `tick` or `clear`. The hook returns true, so the break always goes ahead.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, be) -> {
            if (world instanceof ServerLevel level) {
                Map<BlockPos, Long> levelSignals = INSTANCE.signals.get(level);
                if (levelSignals != null) {
                    levelSignals.remove(pos);
                }
            }
            return true;
        });
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (INSTANCE.layers == 0 || !(entity instanceof ServerPlayer player)) return;
            ServerLevel world = player.level();
            // All blocks placed by one hit share one expiry of 40 ticks per layer. For example, 3
            // layers at game time 1000 give 1120.
            long until = world.getGameTime() + 40L * INSTANCE.layers;
            for (int stackIndex = 0; stackIndex < INSTANCE.layers; stackIndex++) {
                // Layer 0 sits 2 blocks away, layer 1 sits 3 blocks away, and so on. Each ring has
                // four points at the player's height along the x and z axes, so 2 layers try 8
                // positions.
                int radius = 2 + stackIndex;
                for (BlockPos pos : new BlockPos[]{player.blockPosition().offset(radius, 0, 0), player.blockPosition().offset(-radius, 0, 0), player.blockPosition().offset(0, 0, radius), player.blockPosition().offset(0, 0, -radius)}) {
                    // Only air is replaced. A position that still holds a block from an earlier
                    // hit is skipped, and its expiry is not extended.
                    if (!world.getBlockState(pos).isAir()) continue;
                    // Flag 3 notifies neighbours and sends the change to clients, so nearby
                    // redstone reacts.
                    world.setBlock(pos, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
                    // The key is stored immutable so it stays valid as a map key.
                    INSTANCE.signals.computeIfAbsent(world, ignored -> new HashMap<>()).put(pos.immutable(), until);
                }
            }
        });
    }

    @Override
    public String getId() {
        return "redstone_blood";
    }

    @Override
    public String getDisplayName() {
        return "Кровь редстоуна";
    }

    @Override
    public String getDescription() {
        return "При уроне создаёт сигнал редстоуна вокруг игрока";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        for (Map.Entry<ServerLevel, Map<BlockPos, Long>> entry : signals.entrySet()) {
            long now = entry.getKey().getGameTime();
            // Entries that are not yet due are kept. Due entries are always dropped. The block is
            // cleared only if it is still a redstone block, so anything that replaced it stays.
            entry.getValue().entrySet().removeIf(signal -> {
                if (signal.getValue() > now) return false;
                if (entry.getKey().getBlockState(signal.getKey()).is(Blocks.REDSTONE_BLOCK)) {
                    entry.getKey().setBlock(signal.getKey(), Blocks.AIR.defaultBlockState(), 3);
                }
                return true;
            });
        }
    }

    @Override
    public void clear(MinecraftServer server) {
        // Removes every tracked redstone block still standing in every level, then forgets all
        // entries.
        for (Map.Entry<ServerLevel, Map<BlockPos, Long>> entry : signals.entrySet()) {
            for (BlockPos pos : entry.getValue().keySet()) {
                if (entry.getKey().getBlockState(pos).is(Blocks.REDSTONE_BLOCK)) {
                    entry.getKey().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }
        signals.clear();
    }

    // Each signal is stored as "dimension|x|y|z|remainingTicks".
    public void saveState(Properties properties) {
        // Keys are numbered from 0 across all levels. The numbers carry no meaning beyond keeping
        // keys unique.
        int index = 0;
        for (Map.Entry<ServerLevel, Map<BlockPos, Long>> worldEntry : signals.entrySet()) {
            long now = worldEntry.getKey().getGameTime();
            for (Map.Entry<BlockPos, Long> signal : worldEntry.getValue().entrySet()) {
                // Already-due entries give 0 and are not written. For example, an expiry of 1000
                // at time 1040 is skipped.
                long remaining = Math.max(0L, signal.getValue() - now);
                if (remaining == 0L) continue;
                BlockPos pos = signal.getKey();
                properties.setProperty("state.redstone_blood.signal." + index++, worldEntry.getKey().dimension().identifier() + "|" + pos.getX() + "|" + pos.getY() + "|" + pos.getZ() + "|" + remaining);
            }
        }
    }

    public void loadState(Properties properties, MinecraftServer server) {
        // Loading replaces the current entries instead of merging with them.
        signals.clear();
        for (String key : properties.stringPropertyNames()) {
            if (!key.startsWith("state.redstone_blood.signal.")) continue;
            // A bad number throws `NumberFormatException`, a subclass of
            // `IllegalArgumentException`, so only that entry is skipped.
            try {
                // The pipe is escaped because `split` takes a regular expression.
                String[] fields = properties.getProperty(key).split("\\|");
                if (fields.length != 5) continue;
                ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, Identifier.parse(fields[0]));
                ServerLevel level = server.getLevel(dimension);
                // Entries for dimensions this server does not have are dropped.
                if (level == null) continue;
                BlockPos pos = new BlockPos(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]));
                // The expiry is rebuilt from that level's current time. Remaining time is at least
                // 1 tick, so the entry is cleared on a later `tick`.
                signals.computeIfAbsent(level, ignored -> new HashMap<>()).put(pos, level.getGameTime() + Math.max(1L, Long.parseLong(fields[4])));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
