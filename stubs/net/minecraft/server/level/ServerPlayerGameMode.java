package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;

/** Stand-in for net.minecraft.server.level.ServerPlayerGameMode: a player breaking blocks. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * The player breaks a block: posts BlockEvent.BreakEvent (cancelling keeps the block), then the block turns to air
     * and drops its item unless the player builds instantly (creative); outside creative the break also costs 0.005
     * exhaustion, as Block.playerDestroy does. False when nothing was broken.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.getDestroySpeed(level, pos) < 0.0F) {
            return false;
        }
        if (BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
            return false;
        }
        boolean survival = !player.getAbilities().instabuild;
        // Drops with any tool, unlike vanilla, which needs the right tool for some blocks.
        if (!level.destroyBlock(pos, survival, player)) {
            return false;
        }
        if (survival) {
            player.causeFoodExhaustion(0.005F);
        }
        return true;
    }
}
