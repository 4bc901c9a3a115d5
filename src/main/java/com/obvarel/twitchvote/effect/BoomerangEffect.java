/*
 * Pulls items that players drop back to them after a delay that depends on how many times the
 * effect has been applied. Each tick first registers item entities owned by an online player
 * within 48 blocks of that player. It then moves every registered item whose deadline has passed
 * toward its owner, and clear resets both the layer count and the tracking map.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BoomerangEffect implements WorldEffect {
    public static final BoomerangEffect INSTANCE = new BoomerangEffect();
    private final Map<ItemEntity, ReturnInfo> returning = new HashMap<>();
    private int layers;

    private BoomerangEffect() {
    }

    @Override public String getId() { return "boomerang"; }
    @Override public String getDisplayName() { return "Бумеранг"; }
    @Override public String getDescription() { return "Выброшенные предметы через несколько секунд возвращаются к игроку"; }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        if (layers <= 0) {
            return;
        }
        for (ServerPlayer owner : server.getPlayerList().getPlayers()) {
            AABB box = owner.getBoundingBox().inflate(48.0D);
            for (ItemEntity item : owner.level().getEntitiesOfClass(ItemEntity.class, box, entity ->
                entity.isAlive() && entity.getOwner() == owner)) {
                // putIfAbsent keeps the first deadline, so rescanning every tick does not push the
                // return further away.
                returning.putIfAbsent(item, new ReturnInfo(owner.getUUID(),
                    owner.level().getGameTime() + StackingRules.interval(60, layers)));
            }
        }
        Iterator<Map.Entry<ItemEntity, ReturnInfo>> iterator = returning.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ItemEntity, ReturnInfo> entry = iterator.next();
            ItemEntity item = entry.getKey();
            ServerPlayer owner = server.getPlayerList().getPlayer(entry.getValue().owner());
            // Drops entries whose item is gone, whose owner is offline (the UUID lookup gives
            // null) or whose owner is in another dimension.
            if (!item.isAlive() || owner == null || item.level() != owner.level()) {
                iterator.remove();
                continue;
            }
            if (owner.level().getGameTime() < entry.getValue().returnAt()) {
                continue;
            }
            Vec3 delta = owner.position().add(0.0D, 0.8D, 0.0D).subtract(item.position());
            // Beyond 64 blocks (squared, 4096) the item is teleported. Otherwise it gets a
            // velocity toward a point 0.8 above the owner's feet, for example 0.47 per tick at one
            // layer, capped at 1.25 from eight layers on.
            if (delta.lengthSqr() > 64.0D * 64.0D) {
                item.teleportTo(owner.getX(), owner.getY(), owner.getZ());
            } else {
                item.setDeltaMovement(delta.normalize().scale(Math.min(1.25D, 0.35D + 0.12D * layers)));
            }
            item.setNoPickUpDelay();
            // Distance is measured before this tick's move. Once the item is within 1.5 blocks the
            // entry is dropped, and if the item is still alive near its owner, the next scan
            // registers it again with a fresh deadline.
            if (delta.lengthSqr() < 1.5D * 1.5D) {
                iterator.remove();
            }
        }
    }

    @Override
    public void clear(MinecraftServer server) {
        layers = 0;
        returning.clear();
    }

    private record ReturnInfo(UUID owner, long returnAt) {
    }
}
