/*
 * Periodically, for each online player below height 50, it picks a random horizontal direction and
 * walks out to the first non-air block a few blocks away. It breaks that block and the one above
 * to open a gap, then spawns a silverfish or zombie there targeting the player. The period comes
 * from StackingRules.interval with the layer count, which only apply raises. Spawned mobs pass
 * through MobSpawnVariants and are tagged with this effect's id.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public final class LivingMinesEffect implements WorldEffect {
    public static final LivingMinesEffect INSTANCE = new LivingMinesEffect();
    private int layers;

    private LivingMinesEffect() {}

    @Override
    public String getId() {
        return "living_mines";
    }

    @Override
    public String getDisplayName() {
        return "Живые шахты";
    }

    @Override
    public String getDescription() {
        return "Под землёй периодически просыпаются зоны, и мобы выходят прямо из стен";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        // StackingRules.interval(300, layers) gives the period in ticks; because it is checked
        // against overworld time, all eligible players get their wave on the same tick.
        if (layers == 0 || server.overworld().getGameTime() % StackingRules.interval(300, layers) != 0L) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Players at Y 50 or above are skipped, as are any whose level is not a server level;
            // the pattern binding supplies the ServerLevel used below.
            if (player.getY() >= 50.0 || !(player.level() instanceof ServerLevel level)) continue;
            Direction direction = Direction.Plane.HORIZONTAL.getRandomDirection(level.random);
            // The start point is 3 to 6 blocks out, since nextInt(4) yields 0 to 3.
            BlockPos wall = player.blockPosition().relative(direction, 3 + level.random.nextInt(4));
            // Walks up to five more blocks through air, so the search reaches at most 11 blocks
            // from the player.
            for (int step = 0; step < 5 && level.getBlockState(wall).isAir(); step++) wall = wall.relative(direction);
            // Gives up if the block is still air or has negative destroy speed, which marks
            // unbreakable blocks such as bedrock.
            if (level.getBlockState(wall).isAir() || level.getBlockState(wall).getDestroySpeed(level, wall) < 0.0F) continue;
            level.destroyBlock(wall, false);
            // The block above is broken only when it is breakable too, and neither block drops
            // items.
            if (level.getBlockState(wall.above()).getDestroySpeed(level, wall.above()) >= 0.0F) {
                level.destroyBlock(wall.above(), false);
            }
            level.sendParticles(ParticleTypes.POOF, wall.getX() + 0.5, wall.getY() + 0.5, wall.getZ() + 0.5, 20, 0.4, 0.4, 0.4, 0.05);
            Mob mob = MobSpawnVariants.withGoblin(
                    level,
                    level.random.nextBoolean()
                            ? EntityType.SILVERFISH.create(level, EntitySpawnReason.EVENT)
                            : EntityType.ZOMBIE.create(level, EntitySpawnReason.EVENT));
            // The created mob may be null, and in that case nothing is spawned for this player.
            if (mob != null) {
                EffectRegistry.tagEntity(mob, "living_mines");
                mob.setPos(wall.getX() + 0.5, wall.getY(), wall.getZ() + 0.5);
                mob.setTarget(player);
                level.addFreshEntity(mob);
            }
        }
    }
}
