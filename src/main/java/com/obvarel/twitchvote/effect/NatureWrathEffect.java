/*
 * Punishes frequent mining: while the effect has layers, every Nth block a player breaks on the
 * server either spawns a hostile mob aimed at that player or drops sand and gravel around them.
 * Per-player break counts live in mined, which saveState writes to properties and loadState reads
 * back, one key per player UUID.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;

public final class NatureWrathEffect implements WorldEffect {
    public static final NatureWrathEffect INSTANCE = new NatureWrathEffect();
    /**
     * Breaks per player UUID; counted only while layers is above zero, and reset in this class
     * only by loadState.
     */
    private final Map<UUID, Integer> mined = new HashMap<>();
    private int layers;

    private NatureWrathEffect() {}

    public static void register() {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (INSTANCE.layers == 0 || !(world instanceof ServerLevel level)) return;
            int count = INSTANCE.mined.merge(player.getUUID(), 1, Integer::sum);
            // The interval is max(5, 25 / layers): 1 layer fires on every 25th break, 2 on every
            // 12th, 3 on every 8th, 4 on every 6th, and 5 or more on every 5th.
            if (count % Math.max(5, 25 / Math.max(1, INSTANCE.layers)) != 0) return;
            if (level.random.nextBoolean()) {
                EntityType<? extends Mob> type = level.random.nextBoolean() ? EntityType.SPIDER : EntityType.ZOMBIE;
                // The created mob may be swapped for a custom variant, and the result can still be
                // null, hence the check.
                Mob mob = MobSpawnVariants.withGoblin(level, type.create(level, EntitySpawnReason.EVENT));
                if (mob != null) {
                    EffectRegistry.tagEntity(mob, "nature_wrath");
                    // nextInt(7) - 3 places the mob from -3 to +3 blocks off the player on each
                    // horizontal axis, at the player's height.
                    mob.setPos(player.getX() + level.random.nextInt(7) - 3.0, player.getY(), player.getZ() + level.random.nextInt(7) - 3.0);
                    mob.setTarget(player);
                    level.addFreshEntity(mob);
                }
            } else {
                for (int i = 0; i < 6; i++) {
                    // Six blocks start 4 to 6 blocks above the player's block and up to 3 blocks
                    // away horizontally.
                    BlockPos falling = player.blockPosition().offset(level.random.nextInt(7) - 3, 4 + level.random.nextInt(3), level.random.nextInt(7) - 3);
                    FallingBlockEntity.fall(level, falling, level.random.nextBoolean() ? Blocks.GRAVEL.defaultBlockState() : Blocks.SAND.defaultBlockState());
                }
            }
        });
    }

    @Override public String getId() { return "nature_wrath"; }
    @Override public String getDisplayName() { return "Гнев природы"; }
    @Override public String getDescription() { return "Частая добыча блоков вызывает появление мобов или мини-обвал"; }
    @Override public void apply(ServerPlayer player) { layers++; }

    public void saveState(Properties properties) {
        mined.forEach((player, count) -> properties.setProperty("state.nature_wrath.mined." + player, Integer.toString(count)));
    }

    public void loadState(Properties properties) {
        mined.clear();
        String prefix = "state.nature_wrath.mined.";
        for (String key : properties.stringPropertyNames()) {
            if (!key.startsWith(prefix)) continue;
            try {
                // UUID.fromString and Integer.parseInt both throw IllegalArgumentException
                // subtypes, so a bad key or count skips only that entry; negative counts load as
                // zero.
                mined.put(UUID.fromString(key.substring(prefix.length())), Math.max(0, Integer.parseInt(properties.getProperty(key))));
            } catch (IllegalArgumentException ignored) {
                // Skip malformed entries and keep the rest.
            }
        }
    }
}
