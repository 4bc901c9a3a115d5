/*
 * After a player takes unblocked damage from a living attacker, hits that attacker with thorns
 * damage equal to the damage taken times the layer count. A thread-local flag stops the reflected
 * hit from reflecting again.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class ReverseDamageEffect implements WorldEffect {
    public static final ReverseDamageEffect INSTANCE = new ReverseDamageEffect();
    /**
     * This is set while a reflected hit is dealt. If the attacker is itself a player, its own
     * `AFTER_DAMAGE` event then returns early instead of bouncing damage back and forth.
     */
    private static final ThreadLocal<Boolean> REFLECTING = ThreadLocal.withInitial(() -> false);
    private int layers;

    private ReverseDamageEffect() {
    }

    public static void register() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, base, taken, blocked) -> {
            if (INSTANCE.layers <= 0 || REFLECTING.get()
                    || blocked || !(entity instanceof ServerPlayer player)) return;
            Entity attacker = source.getEntity();
            REFLECTING.set(true);
            // For example, 4 damage taken with 2 layers deals 8 to the attacker. The `finally`
            // clears the flag even if `hurt` throws.
            try { if (attacker instanceof LivingEntity enemy) enemy.hurt(enemy.damageSources().thorns(player), taken * INSTANCE.layers); }
            finally { REFLECTING.remove(); }
        });
    }

    @Override
    public String getId() {
        return "reverse_damage";
    }

    @Override
    public String getDisplayName() {
        return "Обратный урон";
    }

    @Override
    public String getDescription() {
        return "Половина полученного урона возвращается врагу в двойном размере";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }
}
