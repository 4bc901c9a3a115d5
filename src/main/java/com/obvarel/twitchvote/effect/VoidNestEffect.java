/*
 * Spawns hostile custom spiders aimed at players. Each apply spawns one next to the voting player,
 * and every 2400 ticks of overworld time tick spawns up to six per online player depending on the
 * layer count. Each spider spawned is kept in a set; tick prunes the dead ones from it and clear
 * uses it to discard the survivors.
 */
package com.obvarel.twitchvote.effect;

import com.obvarel.twitchvote.entity.ModEntities;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;

public final class VoidNestEffect implements WorldEffect {
    public static final VoidNestEffect INSTANCE = new VoidNestEffect();
    private static final long SPAWN_INTERVAL_TICKS = 2400L;
    private final Set<Mob> spawnedSpiders = new HashSet<>();
    private int layers;

    private VoidNestEffect() {}

    @Override public String getId() { return "void_nest"; }
    @Override public String getDisplayName() { return "Пустотное гнездо"; }
    @Override public String getDescription() {
        return "Сразу и затем каждые 2 минуты рядом появляется опасный Пустотный паук; "
                + "каждый стак добавляет ещё одного";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
        spawnSpider(player);
    }

    public void tick(MinecraftServer server) {
        Iterator<Mob> iterator = spawnedSpiders.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isAlive()) {
                iterator.remove();
            }
        }
        // 2400 ticks is two minutes at 20 ticks per second. The pruning above runs every tick,
        // even when no spawn is due.
        if (layers <= 0 || server.overworld().getGameTime() % SPAWN_INTERVAL_TICKS != 0L) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Capped at six per player: with 8 layers, min(8, 6) gives 6 spiders each.
            for (int index = 0; index < Math.min(layers, 6); index++) {
                spawnSpider(player);
            }
        }
    }

    private void spawnSpider(ServerPlayer player) {
        ServerLevel level = player.level();
        // Passes radius 12 to findSafeNear; a null result means no spider this time.
        BlockPos spawn = EffectSpawnUtil.findSafeNear(level, player.blockPosition(), 12);
        if (spawn == null) {
            return;
        }
        Mob spider = ModEntities.VOIDED_SPIDER.create(level, EntitySpawnReason.EVENT);
        if (spider == null) {
            return;
        }
        // Adding 0.5 centres the spider on the block's X and Z.
        spider.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        spider.setCustomName(Component.literal("Пустотный паук"));
        spider.setCustomNameVisible(true);
        spider.setTarget(player);
        level.addFreshEntity(spider);
        EffectRegistry.tagEntity(spider, getId());
        // Tracked so that tick can prune it once dead and clear can discard it.
        spawnedSpiders.add(spider);
    }

    @Override public void clear(MinecraftServer server) {
        for (Mob spider : spawnedSpiders) {
            if (spider.isAlive()) {
                spider.discard();
            }
        }
        spawnedSpiders.clear();
    }
}
