/*
 * Heals a player by the damage they deal while their vampirism window is open. apply stores an end
 * tick per player: the configured seconds, 100 by default, times 20. The AFTER_DAMAGE handler
 * compares that end tick with the attacker's world time.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerPlayer;

public final class VampirismEffect implements WorldEffect {
    public static final VampirismEffect INSTANCE = new VampirismEffect();
    private final Map<UUID, Long> ends = new HashMap<>();

    private VampirismEffect() {
    }

    public static void register() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((victim, source, baseDamage, damageTaken, blocked) -> {
            if (blocked || !(source.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            // A missing entry defaults to 0, so this skips both a player who never got the effect
            // and one whose end tick has passed.
            if (INSTANCE.ends.getOrDefault(player.getUUID(), 0L) <= player.level().getGameTime()) {
                return;
            }
            player.heal(damageTaken);
        });
    }

    @Override public String getId() { return "vampirism"; }
    @Override public String getDisplayName() { return "Вампиризм"; }
    @Override public String getDescription() { return "100 секунд: нанесённый урон лечит игрока на ту же величину"; }

    @Override
    public void apply(ServerPlayer player) {
        ends.put(player.getUUID(), player.level().getGameTime() + EffectRegistry.configuredDuration(getId(), 100) * 20L);
    }
}
