/*
 * Spawns hostile mobs near light while hostile_light has layers. The block-use listener rolls each
 * time a torch or lantern is used on a block. Every 200 ticks, tick tries up to twelve random
 * spots around each player to find a brightly lit air block, and rolls for each one it finds. Both
 * paths call spawn, which finds a safe spot nearby and spawns a tagged zombie or spider that
 * targets the player.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LightLayer;

public final class HostileLightEffect implements WorldEffect {
    public static final HostileLightEffect INSTANCE = new HostileLightEffect();

    private int layers;

    private HostileLightEffect() {
    }

    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // The roll is made whether or not the torch actually gets placed. The listener always
            // returns PASS, so placement goes ahead as normal.
            if (!world.isClientSide()
                    && INSTANCE.layers > 0
                    && player instanceof ServerPlayer serverPlayer
                    && (player.getItemInHand(hand).is(Items.TORCH) || player.getItemInHand(hand).is(Items.LANTERN))
                    && StackingRules.roll(world.random, INSTANCE.layers, 0.20D)) {
                // Aims at the block next to the clicked face, where the light would go.
                spawn(serverPlayer, hit.getBlockPos().relative(hit.getDirection()));
            }
            return InteractionResult.PASS;
        });
    }

    @Override
    public String getId() {
        return "hostile_light";
    }

    @Override
    public String getDisplayName() {
        return "Враждебный свет";
    }

    @Override
    public String getDescription() {
        return "Факелы и другие яркие источники света могут порождать враждебных мобов";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        // Sampling runs only every 200 ticks (10 s).
        if (layers == 0 || server.overworld().getGameTime() % 200L != 0L) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            BlockPos origin = player.blockPosition();
            for (int attempt = 0; attempt < 12; attempt++) {
                // Offsets cover -12 to 12 horizontally and -4 to 4 vertically around the player.
                BlockPos pos = origin.offset(
                        player.level().random.nextInt(25) - 12,
                        player.level().random.nextInt(9) - 4,
                        player.level().random.nextInt(25) - 12
                );
                // Needs block light of at least 10 and an air block. A failed roll moves on to the
                // next attempt.
                if (player.level().getBrightness(LightLayer.BLOCK, pos) >= 10
                        && player.level().getBlockState(pos).isAir()
                        && StackingRules.roll(player.level().random, layers, 0.125D)) {
                    spawn(player, pos);
                    // Stops after one spawn, so each player gets at most one mob per pass.
                    break;
                }
            }
        }
    }

    private static void spawn(ServerPlayer player, BlockPos pos) {
        // Only a ServerLevel can spawn the mob; otherwise nothing happens.
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // Searches within a radius of 3; null means there is no spot and no spawn.
        BlockPos safe = EffectSpawnUtil.findSafeNear(level, pos, 3);
        if (safe == null) {
            return;
        }

        // A coin flip picks zombie or spider, and the created mob, which may be null, goes through
        // MobSpawnVariants.withGoblin before use.
        Mob mob = MobSpawnVariants.withGoblin(player.level(), player.level().random.nextBoolean()
                ? EntityType.ZOMBIE.create(player.level(), EntitySpawnReason.EVENT)
                : EntityType.SPIDER.create(player.level(), EntitySpawnReason.EVENT));
        if (mob != null) {
            EffectRegistry.tagEntity(mob, "hostile_light");
            // Adding 0.5 centres the mob on the block.
            mob.setPos(safe.getX() + 0.5D, safe.getY(), safe.getZ() + 0.5D);
            // The target is set before the mob enters the world.
            mob.setTarget(player);
            player.level().addFreshEntity(mob);
        }
    }
}
