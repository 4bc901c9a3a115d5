/*
 * Gives slain mobs a chance to return as temporary allies of players. When a player kills a
 * non-player entity, a fresh entity of the same type spawns at the death spot and is tracked in
 * revived with an expiry 600 ticks later. tick steers each ally toward nearby monsters and
 * discards it on expiry, while an ALLOW_DAMAGE hook stops tracked allies from hurting players.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;

public final class NecromancerEffect implements WorldEffect {
    public static final NecromancerEffect INSTANCE = new NecromancerEffect();
    /**
     * Expiry as an absolute game time in ticks.
     */
    private record AllyState(long expiresAt) {}
    private final Map<Mob, AllyState> revived = new HashMap<>();
    private int layers;

    private NecromancerEffect() {}

    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Only player kills of non-player entities qualify; the chance per death comes from
            // StackingRules.roll with the layer count and a 0.25 base.
            if (INSTANCE.layers == 0 || !(source.getEntity() instanceof ServerPlayer) || entity instanceof ServerPlayer) return;
            if (!StackingRules.roll(entity.level().random, INSTANCE.layers, 0.25)) return;
            // A new entity of the victim's type, not a copy of its data; types that are not Mob
            // are skipped.
            Entity copy = entity.getType().create(entity.level(), EntitySpawnReason.EVENT);
            if (copy instanceof Mob ally) {
                EffectRegistry.tagEntity(ally, "necromancer");
                ally.setPos(entity.getX(), entity.getY(), entity.getZ());
                ally.setHealth(ally.getMaxHealth());
                entity.level().addFreshEntity(ally);
                // 600 ticks is 30 seconds at the normal 20 ticks per second.
                INSTANCE.revived.put(ally, new AllyState(entity.level().getGameTime() + 600));
            }
        });
        // Returning false cancels the damage, which happens only when a tracked ally hits a
        // player; all other damage passes.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, source, amount) -> !(victim instanceof ServerPlayer) || !(source.getEntity() instanceof Mob attacker) || !INSTANCE.revived.containsKey(attacker));
    }

    @Override public String getId() { return "necromancer"; }
    @Override public String getDisplayName() { return "Некромант"; }
    @Override public String getDescription() { return "С шансом 25% убитый моб возрождается на 30 секунд и атакует враждебных мобов"; }
    @Override public void apply(ServerPlayer player) { layers++; }

    public void tick(MinecraftServer server) {
        revived.entrySet().removeIf(entry -> {
            Mob ally = entry.getKey();
            AllyState state = entry.getValue();
            // Allies still alive at expiry are discarded; dead ones are simply removed from the
            // map.
            if (!ally.isAlive() || ally.level().getGameTime() >= state.expiresAt()) {
                if (ally.isAlive()) ally.discard();
                return true;
            }
            LivingEntity target = ally.getTarget();
            // Keeps a live Monster target; otherwise takes the first monster within 16 blocks that
            // is neither itself nor another ally, or null, which clears the target.
            Monster enemy = target instanceof Monster current && current.isAlive()
                    ? current
                    : ally.level().getEntitiesOfClass(Monster.class, ally.getBoundingBox().inflate(16), mob -> mob != ally && !revived.containsKey(mob) && mob.isAlive()).stream().findFirst().orElse(null);
            ally.setTarget(enemy);
            if (enemy != null) {
                ally.getNavigation().moveTo(enemy, 1.25);
                // Only allies lacking an attack damage attribute get this manual hit: within 2
                // blocks (4.0 is 2 squared), once every 20 game ticks, a swing and 4 damage.
                if (ally.getAttribute(Attributes.ATTACK_DAMAGE) == null && ally.distanceToSqr(enemy) <= 4.0 && ally.level().getGameTime() % 20 == 0) {
                    ally.swing(InteractionHand.MAIN_HAND);
                    enemy.hurt(ally.damageSources().mobAttack(ally), 4.0F);
                }
            }
            return false;
        });
    }

    @Override public void clear(MinecraftServer server) {
        // Discards every living ally before forgetting them all.
        revived.forEach((mob, state) -> { if (mob.isAlive()) mob.discard(); });
        revived.clear();
    }
}
