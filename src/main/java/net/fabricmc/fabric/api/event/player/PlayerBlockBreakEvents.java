/*
 * Provides two shared events around a player breaking a block, given the level, player, position,
 * state and block entity; BEFORE listeners return a boolean, AFTER listeners return nothing.
 */
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = new Event<>();
    public static final Event<After> AFTER = new Event<>();

    private PlayerBlockBreakEvents() {}

    @FunctionalInterface
    public interface Before {
        /**
         * The boolean is the only signal a listener sends back; what true or false does is decided
         * where BEFORE is invoked.
         */
        boolean beforeBlockBreak(Level world, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }

    @FunctionalInterface
    public interface After {
        /**
         * Takes the same five arguments as Before but cannot report anything back.
         */
        void afterBlockBreak(Level world, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
