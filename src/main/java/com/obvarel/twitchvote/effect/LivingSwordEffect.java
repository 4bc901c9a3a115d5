/*
 * Each application spawns a floating, unpickable diamond sword item beside the player and records
 * its owner and expiry time. tick steers every sword toward the monster nearest to it within 12
 * blocks of its owner, or to a point in front of the owner when none is found, and damages that
 * monster when close. A sword is untracked and discarded once its owner is offline, its entity is
 * gone or its time runs out; clear removes all swords at once.
 */
package com.obvarel.twitchvote.effect;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class LivingSwordEffect implements WorldEffect {
    public static final LivingSwordEffect INSTANCE = new LivingSwordEffect();
    /**
     * Owner UUID and the absolute game time at which the sword stops.
     */
    private record SwordState(UUID owner, long expiresAt) {}
    /**
     * Keyed by the item entity itself; each application adds its own entry, so stacks give
     * multiple swords.
     */
    private final Map<ItemEntity, SwordState> swords = new HashMap<>();

    private LivingSwordEffect() {
    }

    @Override
    public String getId() {
        return "living_sword";
    }

    @Override
    public String getDisplayName() {
        return "Живой меч";
    }

    @Override
    public String getDescription() {
        return "60 сек: каждый стак создаёт алмазный меч, летящий к ближайшим мобам и атакующий их";
    }

    @Override
    public void apply(ServerPlayer player) {
        var sword = new ItemEntity(
                player.level(), player.getX(), player.getY() + 1.0D, player.getZ(), new ItemStack(Items.DIAMOND_SWORD));
        sword.setNoGravity(true);
        // The very large pickup delay keeps players from collecting the sword during its lifetime.
        sword.setPickUpDelay(999999);
        player.level().addFreshEntity(sword);
        // Expiry is the current game time plus configured seconds times 20; for example, 60
        // seconds gives 1200 ticks.
        swords.put(sword, new SwordState(
                player.getUUID(), player.level().getGameTime() + EffectRegistry.configuredDuration(getId(), 60) * 20L));
    }

    public void tick(MinecraftServer server) {
        // removeIf drops finished entries during the same pass without a concurrent modification
        // error.
        swords.entrySet().removeIf(entry -> {
            var sword = entry.getKey();
            SwordState state = entry.getValue();
            ServerPlayer player = server.getPlayerList().getPlayer(state.owner());
            // Any of these three conditions ends the sword, and returning true removes its entry.
            if (player == null || !sword.isAlive() || sword.level().getGameTime() >= state.expiresAt()) {
                if (sword.isAlive()) sword.discard();
                return true;
            }
            LivingEntity target = player.level().getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(12.0D), mob -> mob.isAlive()).stream()
                    .min(Comparator.comparingDouble(sword::distanceToSqr)).orElse(null);
            double tx = target == null ? player.getX() + player.getLookAngle().x * 2.0 : target.getX();
            double ty = target == null ? player.getY() + 1.0 : target.getY() + 1.0;
            double tz = target == null ? player.getZ() + player.getLookAngle().z * 2.0 : target.getZ();
            // Velocity is 35% of the remaining offset each tick, so the sword slows as it closes
            // in; for example, 10 blocks away gives 3.5 blocks per tick.
            sword.setDeltaMovement((tx - sword.getX()) * 0.35, (ty - sword.getY()) * 0.35, (tz - sword.getZ()) * 0.35);
            // Within 1.5 blocks (2.25 squared), the sword deals 5 damage credited to the owner,
            // but only on ticks divisible by 10, so at most twice a second.
            if (target != null && sword.distanceToSqr(target) < 2.25D && player.level().getGameTime() % 10L == 0L) {
                target.hurt(player.damageSources().playerAttack(player), 5.0F);
            }
            return false;
        });
    }

    @Override
    public void clear(MinecraftServer server) {
        swords.keySet().forEach(sword -> {
            if (sword.isAlive()) sword.discard();
        });
        swords.clear();
    }
}
