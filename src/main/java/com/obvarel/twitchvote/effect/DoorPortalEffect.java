/*
 * Gives right-clicks on doors a chance to teleport the player to a standable spot beside another
 * nearby door. register installs one block-use listener that reads the singleton's stack count and
 * per-player cooldowns; apply only raises the count and clear resets both. The listener passes
 * unless the server-side checks, the chance roll, the cooldown and the door search all succeed;
 * only then does it set the cooldown, teleport with particles and sound, and claim the
 * interaction.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class DoorPortalEffect implements WorldEffect {
    public static final DoorPortalEffect INSTANCE = new DoorPortalEffect();
    /**
     * Game time before which each player's next teleport is refused; entries are written only on a
     * successful teleport.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    private int layers;

    private DoorPortalEffect() {}

    public static void register() {
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            // Any PASS leaves the click to normal handling, so the door opens or closes as usual.
            if (level.isClientSide() || INSTANCE.layers <= 0 || !(player instanceof ServerPlayer serverPlayer)) return InteractionResult.PASS;
            if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.PASS;
            BlockState state = serverLevel.getBlockState(hit.getBlockPos());
            // The roll comes before the search, so a failed roll skips the block scan entirely.
            if (!(state.getBlock() instanceof DoorBlock) || !StackingRules.roll(serverLevel.random, INSTANCE.layers, 0.20)) return InteractionResult.PASS;
            long now = serverLevel.getGameTime();
            // A missing entry reads as 0, so it never blocks a teleport.
            if (now < INSTANCE.cooldowns.getOrDefault(player.getUUID(), 0L)) return InteractionResult.PASS;
            BlockPos destination = findNearestSafeDoor(serverLevel, hit.getBlockPos());
            if (destination == null) return InteractionResult.PASS;
            // The 30-tick cooldown starts only once a destination exists.
            INSTANCE.cooldowns.put(player.getUUID(), now + 30L);
            serverLevel.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1, player.getZ(), 36, 0.45, 0.8, 0.45, 0.1);
            // Lands on the centre of the found block with the player's current rotation.
            serverPlayer.teleportTo(serverLevel, destination.getX() + 0.5, destination.getY(), destination.getZ() + 0.5, Set.of(), player.getYRot(), player.getXRot(), true);
            serverLevel.sendParticles(ParticleTypes.PORTAL, serverPlayer.getX(), serverPlayer.getY() + 1, serverPlayer.getZ(), 36, 0.45, 0.8, 0.45, 0.1);
            serverLevel.playSound(null, destination, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
            // SUCCESS cancels the normal block use, so the clicked door does not toggle.
            return InteractionResult.SUCCESS;
        });
    }

    // Finds a standable spot beside the closest other door at least 4 blocks away.
    private static BlockPos findNearestSafeDoor(ServerLevel level, BlockPos origin) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // Scans a 49 by 17 by 49 box, 40,817 positions, around the clicked block.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-24, -8, -24), origin.offset(24, 8, 24))) {
            double distance = pos.distSqr(origin);
            // A squared distance under 16 drops doors within 4 blocks, including the other half of
            // the clicked door; anything no nearer than the current best is skipped before its
            // block is read.
            if (distance < 16.0 || distance >= bestDistance) continue;
            if (!(level.getBlockState(pos).getBlock() instanceof DoorBlock)) continue;
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos feet = pos.relative(direction);
                // A spot needs air at feet and head and a motion-blocking block below; the first
                // side that fits wins, and the door's distance, not the spot's, is recorded.
                if (level.getBlockState(feet).isAir() && level.getBlockState(feet.above()).isAir() && level.getBlockState(feet.below()).blocksMotion()) {
                    best = feet.immutable();
                    bestDistance = distance;
                    break;
                }
            }
        }
        return best;
    }

    @Override public String getId() { return "door_portal"; }
    @Override public String getDisplayName() { return "Дверной портал"; }
    @Override public String getDescription() { return "Обычные двери иногда переносят игрока к другой ближайшей двери"; }
    @Override public void apply(ServerPlayer player) { layers++; }
    @Override public void clear(MinecraftServer server) { layers = 0; cooldowns.clear(); }
}
