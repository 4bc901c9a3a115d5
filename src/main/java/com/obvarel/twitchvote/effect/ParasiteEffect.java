/*
 * Attaches a silverfish to a player's back and deals damage while it lives. parasites keeps at
 * most one mob per player UUID. Each active tick pins a living parasite behind its player and
 * applies damage once every 20 ticks, or forgets a dead one. A player without a parasite may get a
 * new one when the interval tick matches and the stacked roll succeeds. clear discards every
 * living parasite.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public final class ParasiteEffect implements WorldEffect {
    public static final ParasiteEffect INSTANCE = new ParasiteEffect();
    /**
     * Keyed by player UUID, so a player never carries more than one parasite.
     */
    private final Map<UUID, Mob> parasites = new HashMap<>();
    private int layers;

    private ParasiteEffect() {}

    public String getId() { return "parasite"; }
    public String getDisplayName() { return "Паразит"; }
    public String getDescription() { return "Иногда маленький моб цепляется к спине и наносит урон со временем"; }
    public void apply(ServerPlayer player) { layers++; }

    public void tick(MinecraftServer server) {
        if (layers == 0) return;
        long time = server.overworld().getGameTime();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Mob parasite = parasites.get(player.getUUID());
            if (parasite != null && parasite.isAlive()) {
                // Keep the parasite pinned behind the player's back
                parasite.setNoAi(true);
                // Subtracting 0.35 times the look direction puts it just behind the player;
                // looking along +z (look z = 1) places it at z - 0.35, and 1.15 above the feet.
                parasite.setPos(player.getX() - player.getLookAngle().x * 0.35,
                    player.getY() + 1.15,
                    player.getZ() - player.getLookAngle().z * 0.35);
                // Uses overworld time, so 1 magic damage lands on every 20th tick.
                if (time % 20L == 0L) player.hurtServer(player.level(), player.damageSources().magic(), 1.0F);
            } else {
                // Freeing the slot here lets the spawn check below replace a dead parasite in the
                // same tick.
                parasites.remove(player.getUUID());
            }

            // A new spawn needs an empty slot, an interval tick from base 400, and a StackingRules
            // roll with base chance 0.25.
            if (!parasites.containsKey(player.getUUID())
                && time % StackingRules.interval(400, layers) == 0L
                && StackingRules.roll(player.level().random, layers, 0.25)) {
                Mob spawned = EntityType.SILVERFISH.create(player.level(), EntitySpawnReason.EVENT);
                if (spawned != null) {
                    spawned.setNoAi(true);
                    // Spawns one block above the feet; the next tick moves it behind the back.
                    spawned.setPos(player.getX(), player.getY() + 1.0, player.getZ());
                    player.level().addFreshEntity(spawned);
                    parasites.put(player.getUUID(), spawned);
                }
            }
        }
    }

    @Override
    public void clear(MinecraftServer server) {
        parasites.values().forEach(parasite -> { if (parasite.isAlive()) parasite.discard(); });
        parasites.clear();
    }
}
