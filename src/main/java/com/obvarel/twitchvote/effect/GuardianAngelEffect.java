/*
 * Gives players timed charges, and each charge cancels one death. apply adds an expiry tick to the
 * player's queue. The ALLOW_DEATH listener removes expired charges, uses the oldest live one, sets
 * health to 6 and asks EffectRegistry to deactivate one guardian_angel. tick removes expired
 * charges for all players, and clear removes them all.
 */
package com.obvarel.twitchvote.effect;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class GuardianAngelEffect implements WorldEffect {
    public static final GuardianAngelEffect INSTANCE = new GuardianAngelEffect();

    private final Map<UUID, Deque<Long>> charges = new HashMap<>();

    private GuardianAngelEffect() {
    }

    public static void register() {
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, damage) -> {
            if (!(entity instanceof ServerPlayer player)) {
                return true;
            }
            Deque<Long> playerCharges = INSTANCE.charges.get(player.getUUID());
            if (playerCharges == null) {
                return true;
            }

            long now = player.level().getGameTime();
            // Expired charges are removed first, so an out-of-date charge never saves anyone.
            playerCharges.removeIf(end -> end <= now);
            if (playerCharges.isEmpty()) {
                INSTANCE.charges.remove(player.getUUID());
                return true;
            }

            // Charges are added in apply order, so the head is the oldest. When durations are
            // equal, it is also the one closest to expiring.
            playerCharges.removeFirst();
            if (playerCharges.isEmpty()) {
                INSTANCE.charges.remove(player.getUUID());
            }
            // Health 6 is three hearts; returning false cancels the death.
            player.setHealth(6.0F);
            EffectRegistry.deactivateOne("guardian_angel", player.level().getServer());
            return false;
        });
    }

    @Override
    public String getId() {
        return "guardian_angel";
    }

    @Override
    public String getDisplayName() {
        return "Ангел-хранитель";
    }

    @Override
    public String getDescription() {
        return "До 110 сек: каждый стак один раз спасает от смерти и расходуется";
    }

    @Override
    public void apply(ServerPlayer player) {
        charges.computeIfAbsent(player.getUUID(), ignored -> new ArrayDeque<>())
                .addLast(player.level().getGameTime() + EffectRegistry.configuredDuration(getId(), 110) * 20L);
    }

    public void tick(MinecraftServer server) {
        // This uses overworld time, while the listener uses the player's own level time.
        long now = server.overworld().getGameTime();
        charges.values().forEach(queue -> queue.removeIf(end -> end <= now));
        // Empty queues are removed, so the listener's null check handles players with no charges.
        charges.entrySet().removeIf(entry -> entry.getValue().isEmpty());
    }

    @Override
    public void clear(MinecraftServer server) {
        charges.clear();
    }
}
