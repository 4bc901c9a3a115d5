/*
 * Turns a random hostile monster near a player into a tagged mini-boss with boosted health,
 * lasting buffs and a red boss bar, and keeps the number of kings in line with the registry's
 * stack count for "mob_king". When no monster is in range, the player's UUID waits in
 * pendingPlayers and is retried every 20 ticks. The bosses map ties each king object to its bar
 * and is rebuilt by UUID when a tagged mob reappears as a new object. A king is dropped only when
 * it is destroyed, which also lowers layers and deactivates one registry stack.
 */
package com.obvarel.twitchvote.effect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;

public final class MobKingEffect implements WorldEffect {
    public static final MobKingEffect INSTANCE = new MobKingEffect();
    private static final Identifier HEALTH = Identifier.fromNamespaceAndPath("twitchvote", "mob_king_health");
    private static final String KING_TAG = "twitchvote_modifier:mob_king";
    /**
     * Each king mob object mapped to its boss bar; a reloaded mob is a new object, so tick matches
     * stale entries by UUID.
     */
    private final Map<Mob, ServerBossEvent> bosses = new HashMap<>();
    /**
     * Players whose last promotion found no candidate; being a set, each player is held at most
     * once.
     */
    private final Set<UUID> pendingPlayers = new HashSet<>();
    /**
     * Count of apply calls still in effect; tick does nothing at zero, and each destroyed king
     * lowers it by one, never below zero.
     */
    private int layers;

    private MobKingEffect() {}

    @Override public String getId() { return "mob_king"; }
    @Override public String getDisplayName() { return "Король мобов"; }
    @Override public String getDescription() { return "Случайный ближайший враждебный моб становится усиленным мини-боссом с полосой здоровья"; }

    @Override public void apply(ServerPlayer player) {
        layers++;
        if (!promote(player)) pendingPlayers.add(player.getUUID());
    }

    private boolean promote(ServerPlayer player) {
        // Candidates are live monsters within 32 blocks of the player's box that are not already
        // kings, so a mob is never promoted twice.
        List<Monster> candidates = new ArrayList<>(player.level().getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(32), mob -> mob.isAlive() && !mob.getTags().contains(KING_TAG)));
        // Returns false only when nothing qualifies, so callers can queue the player for a retry.
        if (candidates.isEmpty()) return false;
        enhance(candidates.get(player.level().random.nextInt(candidates.size())));
        return true;
    }

    private void enhance(Mob mob) {
        // The tag is what tick uses to find kings again after a reload, and enhance is rerun on
        // such mobs.
        mob.addTag(KING_TAG);
        Component name = Component.literal("Король " + mob.getType().getDescription().getString());
        mob.setCustomName(name);
        mob.setCustomNameVisible(true);
        AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
        if (health != null) {
            // ADD_MULTIPLIED_BASE with 3.0 adds three times the base: a base of 20 becomes 20 + 60
            // = 80 max health, then setHealth fills it. The fixed identifier makes a second
            // enhance update the modifier rather than stack it.
            health.addOrUpdateTransientModifier(new AttributeModifier(HEALTH, 3.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            mob.setHealth(mob.getMaxHealth());
        }
        // Amplifiers are zero-based, so Strength and Speed are level II and Resistance level I,
        // each lasting Integer.MAX_VALUE ticks.
        mob.addEffect(new MobEffectInstance(MobEffects.STRENGTH, Integer.MAX_VALUE, 1));
        mob.addEffect(new MobEffectInstance(MobEffects.SPEED, Integer.MAX_VALUE, 1));
        mob.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, Integer.MAX_VALUE, 0));
        // computeIfAbsent keeps an existing bar if the mob is enhanced again.
        bosses.computeIfAbsent(mob, ignored -> new ServerBossEvent(name, BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS));
    }

    public void tick(MinecraftServer server) {
        if (layers == 0) return;
        // Stacks not covered by a tracked king or a queued player; for example 3 stacks, 1 king
        // and 1 pending player give 2 promotions to attempt.
        int missingKings = EffectRegistry.getStacks("mob_king") - bosses.size() - pendingPlayers.size();
        if (missingKings > 0 && !server.getPlayerList().getPlayers().isEmpty()) {
            // Missing kings are placed around the first online player; the first failure queues
            // that player and stops the loop.
            ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
            for (int index = 0; index < missingKings; index++) {
                if (!promote(player)) {
                    pendingPlayers.add(player.getUUID());
                    break;
                }
            }
        }
        if (server.overworld().getGameTime() % 20L == 0L) {
            // Iterates a copy because successful promotions remove entries from the set.
            for (UUID playerId : new ArrayList<>(pendingPlayers)) {
                ServerPlayer player = server.getPlayerList().getPlayer(playerId);
                if (player != null && promote(player)) pendingPlayers.remove(playerId);
            }
        }
        if (server.overworld().getGameTime() % 40L == 0L) {
            for (ServerLevel level : server.getAllLevels()) {
                for (Entity entity : level.getAllEntities()) {
                    // A tagged mob absent from the map is a king reloaded as a new object; the
                    // stale entry with its UUID is dropped before enhance gives it a fresh bar.
                    if (entity instanceof Mob mob && mob.getTags().contains(KING_TAG) && !bosses.containsKey(mob)) {
                        bosses.keySet().removeIf(unloaded -> unloaded.getUUID().equals(mob.getUUID()));
                        enhance(mob);
                    }
                }
            }
        }
        bosses.entrySet().removeIf(entry -> {
            Mob mob = entry.getKey();
            ServerBossEvent event = entry.getValue();
            if (!mob.isAlive()) {
                event.removeAllPlayers();
                // A removal reason that does not destroy, such as unloading, keeps the entry so
                // the 40-tick rescan can replace it by UUID; only a real death or discard frees a
                // stack.
                if (mob.getRemovalReason() != null && !mob.getRemovalReason().shouldDestroy()) return false;
                layers = Math.max(0, layers - 1);
                EffectRegistry.deactivateOne("mob_king", server);
                return true;
            }
            event.setProgress(Math.max(0.0F, mob.getHealth() / mob.getMaxHealth()));
            event.removeAllPlayers();
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // Viewers are rebuilt each tick: players in the mob's level within 48 blocks,
                // since 2304 is 48 squared.
                if (player.level() == mob.level() && player.distanceToSqr(mob) <= 2304.0) event.addPlayer(player);
            }
            return false;
        });
    }

    @Override public void clear(MinecraftServer server) {
        bosses.values().forEach(ServerBossEvent::removeAllPlayers);
        bosses.clear();
        pendingPlayers.clear();
    }
}
