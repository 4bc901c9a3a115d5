/*
 * While at least one layer is active, breaking an ore block may also break every connected block
 * of the same type. The AFTER block-break handler checks the ore tags and a roll from
 * StackingRules. It then walks outward breadth-first through all 26 neighbours, breaks matching
 * blocks through the player's game mode and wears the held tool by 2 per block broken.
 */
package com.obvarel.twitchvote.effect;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class VeinRiftEffect implements WorldEffect {
    public static final VeinRiftEffect INSTANCE = new VeinRiftEffect();
    // Guards against re-entering the handler for blocks broken by the vein itself
    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);
    /**
     * Caps the blocks actually broken, not the positions checked; anything still queued when the
     * cap is reached is dropped.
     */
    private static final int MAX_VEIN_SIZE = 256;

    private int layers;

    private VeinRiftEffect() {
    }

    public static void register() {
        PlayerBlockBreakEvents.AFTER.register((world, player, origin, state, blockEntity) -> {
            if (INSTANCE.layers == 0 || ACTIVE.get() || !(player instanceof ServerPlayer serverPlayer)) {
                return;
            }
            // The layer count and 0.20 go to StackingRules.roll; a false result leaves only the
            // original block broken.
            if (!isOre(state) || !StackingRules.roll(world.random, INSTANCE.layers, 0.20)) {
                return;
            }

            ACTIVE.set(true);
            try {
                ArrayDeque<BlockPos> queue = new ArrayDeque<>();
                Set<BlockPos> visited = new HashSet<>();
                // The origin is already broken, so the search starts from its neighbours. Only
                // blocks of the original state's block type join the vein.
                addNeighbours(queue, origin);
                int broken = 0;
                while (!queue.isEmpty() && broken < MAX_VEIN_SIZE) {
                    BlockPos candidate = queue.removeFirst();
                    // The visited set stops a position queued by several neighbours from being
                    // processed twice.
                    if (!visited.add(candidate.immutable())) {
                        continue;
                    }

                    BlockState found = world.getBlockState(candidate);
                    if (!found.is(state.getBlock())) {
                        continue;
                    }

                    ItemStack tool = player.getMainHandItem();
                    // If the game mode refuses the break, the block is not counted and its
                    // neighbours are not explored.
                    if (!serverPlayer.gameMode.destroyBlock(candidate)) {
                        continue;
                    }

                    broken++;
                    if (tool.isDamageableItem()) {
                        tool.hurtAndBreak(2, player, EquipmentSlot.MAINHAND);
                        // Stops the whole vein once the tool breaks; the finally block still
                        // clears ACTIVE.
                        if (tool.isEmpty()) {
                            return;
                        }
                    }
                    addNeighbours(queue, candidate);
                }
            } finally {
                ACTIVE.remove();
            }
        });
    }

    private static boolean isOre(BlockState state) {
        return state.is(BlockTags.COAL_ORES)
                || state.is(BlockTags.COPPER_ORES)
                || state.is(BlockTags.DIAMOND_ORES)
                || state.is(BlockTags.EMERALD_ORES)
                || state.is(BlockTags.GOLD_ORES)
                || state.is(BlockTags.IRON_ORES)
                || state.is(BlockTags.LAPIS_ORES)
                || state.is(BlockTags.REDSTONE_ORES);
    }

    private static void addNeighbours(ArrayDeque<BlockPos> queue, BlockPos center) {
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x != 0 || y != 0 || z != 0) {
                        // Adds all 26 surrounding positions, diagonals included, so ore that
                        // touches only at an edge or a corner still counts as connected.
                        queue.addLast(center.offset(x, y, z));
                    }
                }
            }
        }
    }

    @Override public String getId() { return "vein_rift"; }
    @Override public String getDisplayName() { return "Разлом удачи"; }
    @Override public String getDescription() { return "Ломая руду, иногда разрушает сразу всю связанную жилу, расходуя повышенную прочность"; }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }
}
