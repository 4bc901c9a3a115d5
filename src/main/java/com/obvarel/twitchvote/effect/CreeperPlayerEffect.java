/*
 * Turns a player into a timed explosion. Each application queues a fuse end time for that player
 * and makes them invisible for the length of the fuse. It also spawns a frozen, invulnerable,
 * silent creeper at the player's position. tick must run every server tick: it fires a zero-fuse
 * primed TNT for each fuse that has run out, keeps each model on its player, and drops a player's
 * state once they go offline or run out of fuses. clear discards every model, removes invisibility
 * from online players who still have fuses, and empties both maps.
 */
package com.obvarel.twitchvote.effect;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.PrimedTnt;

public final class CreeperPlayerEffect implements WorldEffect {
    public static final CreeperPlayerEffect INSTANCE = new CreeperPlayerEffect();
    /**
     * Per-player queue of absolute game times at which fuses end. Entries are appended in
     * application order, and tick only ever looks at the head, so it relies on the head holding
     * the earliest end.
     */
    private final Map<UUID, Deque<Long>> fuseEnds = new HashMap<>();
    /**
     * Holds one model per player. A newer application replaces the entry and discards the older
     * model.
     */
    private final Map<UUID, Mob> creeperModels = new HashMap<>();
    private CreeperPlayerEffect() {}
    @Override public String getId() { return "creeper_player"; }
    @Override public String getDisplayName() { return "Крипер"; }
    @Override public String getDescription() { return "Игрок превращается в крипера и взрывается через 10 секунд"; }

    @Override
    public void apply(ServerPlayer player) {
        // Converts the configured seconds (default 10) to ticks, minus one. With 10 seconds that
        // is 199 ticks, so a fuse applied at game time 1000 ends at 1199, which matches the length
        // of the invisibility.
        int fuseTicks = EffectRegistry.configuredDuration(getId(), 10) * 20 - 1;
        fuseEnds.computeIfAbsent(player.getUUID(), ignored -> new ArrayDeque<>()).addLast(player.level().getGameTime() + fuseTicks);
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, fuseTicks, 0));
        // create may return null. In that case the fuse and invisibility still apply but no model
        // is shown.
        Mob model = EntityType.CREEPER.create(player.level(), EntitySpawnReason.EVENT);
        if (model != null) {
            // No AI and invulnerability keep the model a pure visual that only tick moves.
            model.setNoAi(true);
            model.setInvulnerable(true);
            model.setSilent(true);
            model.setPos(player.getX(), player.getY(), player.getZ());
            player.level().addFreshEntity(model);
            Mob oldModel = creeperModels.put(player.getUUID(), model);
            if (oldModel != null && oldModel.isAlive()) oldModel.discard();
        }
    }

    public void tick(MinecraftServer server) {
        // Iterates over a copy of the keys because the loop removes entries from fuseEnds.
        for (UUID playerId : new ArrayList<>(fuseEnds.keySet())) {
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            // An offline player loses both the model and every pending fuse, so nothing explodes
            // when they rejoin.
            if (player == null) {
                Mob model = creeperModels.remove(playerId);
                if (model != null && model.isAlive()) model.discard();
                fuseEnds.remove(playerId);
                continue;
            }
            Deque<Long> playerFuses = fuseEnds.get(playerId);
            if (playerFuses == null) continue;
            // Stacked applications can end on the same tick, and each ended fuse spawns its own
            // explosion.
            while (!playerFuses.isEmpty() && player.level().getGameTime() >= playerFuses.peekFirst()) {
                playerFuses.removeFirst();
                PrimedTnt explosion = new PrimedTnt(player.level(), player.getX(), player.getY(), player.getZ(), player);
                // A zero fuse makes the TNT detonate on its first tick. The player is passed as
                // its owner.
                explosion.setFuse(0);
                player.level().addFreshEntity(explosion);
            }
            if (playerFuses.isEmpty()) {
                Mob model = creeperModels.remove(playerId);
                if (model != null && model.isAlive()) model.discard();
                fuseEnds.remove(playerId);
            }
        }
        // Keeps each live model on its player's position and facing. A model whose player is
        // offline, or that is no longer alive, is left where it is.
        for (Map.Entry<UUID, Mob> entry : creeperModels.entrySet()) {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            Mob model = entry.getValue();
            if (player != null && model.isAlive()) {
                model.setPos(player.getX(), player.getY(), player.getZ());
                model.setYRot(player.getYRot());
            }
        }
    }

    @Override
    public void clear(MinecraftServer server) {
        creeperModels.values().forEach(model -> { if (model.isAlive()) model.discard(); });
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Only players with pending fuses lose invisibility, so other players' invisibility is
            // untouched.
            if (fuseEnds.containsKey(player.getUUID())) player.removeEffect(MobEffects.INVISIBILITY);
        }
        creeperModels.clear();
        fuseEnds.clear();
    }
}
