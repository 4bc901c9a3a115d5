/*
 * Makes mob types stronger the more players kill them. The death event counts player kills per
 * type while layers are applied; every 40 overworld ticks, tick passes each mob within 48 blocks
 * of a player to empower, which turns that type's kills and the layer count into a tier, raises
 * max health per tier and refreshes short status effects. saveState and loadState carry kill
 * counts through Properties, and clear strips the health bonuses and resets both maps.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MobEvolutionEffect implements WorldEffect {
    public static final MobEvolutionEffect INSTANCE = new MobEvolutionEffect();
    private static final Identifier HEALTH_MODIFIER = Identifier.fromNamespaceAndPath("twitchvote", "mob_evolution_health");
    /**
     * Kill counts keyed by entity type description id, so all mobs of one type share a count.
     */
    private final Map<String, Integer> kills = new HashMap<>();
    /**
     * Tier last applied as max health, per mob UUID, so health is refilled only when that tier
     * changes or the modifier is gone.
     */
    private final Map<UUID, Integer> appliedHealthTier = new HashMap<>();
    private int layers;
    private MobEvolutionEffect() {}

    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof Mob) {
                // Every mob death drops its tier entry, even with no layers, so the map does not
                // keep dead mobs.
                INSTANCE.appliedHealthTier.remove(entity.getUUID());
                // Only deaths whose damage source entity is a server player add to the count.
                if (INSTANCE.layers > 0 && source.getEntity() instanceof ServerPlayer) {
                    INSTANCE.kills.merge(entity.getType().getDescriptionId(), 1, Integer::sum);
                }
            }
        });
    }

    @Override public String getId() { return "mob_evolution"; }
    @Override public String getDisplayName() { return "Эволюция мобов"; }
    @Override public String getDescription() { return "Чем больше убит конкретный тип моба, тем сильнее он становится: скорость, здоровье и новые эффекты"; }
    @Override public void apply(ServerPlayer player) { this.layers++; }

    public void tick(MinecraftServer server) {
        if (this.layers == 0 || server.overworld().getGameTime() % 40L != 0L) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // A mob near several players is passed to empower once per player in the same pass.
            for (Entity entity : player.level().getEntities(player, player.getBoundingBox().inflate(48.0))) {
                if (entity instanceof Mob mob) {
                    empower(mob);
                }
            }
        }
    }

    public void empower(Mob mob) {
        int killed = this.kills.getOrDefault(mob.getType().getDescriptionId(), 0);
        // Types with fewer than five recorded kills are left unchanged.
        if (killed < 5) {
            return;
        }
        // Tier is kills/5 times the layer count, capped at 4 plus 2 per extra layer: 1 layer and
        // 12 kills give min(4, 2) = 2; 2 layers and 12 kills give min(6, 4) = 4.
        int tier = Math.min(4 + Math.max(0, this.layers - 1) * 2, killed / 5 * Math.max(1, this.layers));
        AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
        int previousTier = this.appliedHealthTier.getOrDefault(mob.getUUID(), 0);
        // An equal tier with the modifier still present skips this, so health is not refilled on
        // every pass.
        if (health != null && (tier > previousTier || health.getModifier(HEALTH_MODIFIER) == null)) {
            // Adds two max health per tier, e.g. tier 3 gives +6, then heals the mob to the new
            // maximum.
            health.addOrUpdateTransientModifier(new AttributeModifier(HEALTH_MODIFIER, tier * 2.0D, AttributeModifier.Operation.ADD_VALUE));
            mob.setHealth(mob.getMaxHealth());
            this.appliedHealthTier.put(mob.getUUID(), tier);
        }
        // Effects last 100 ticks and tick refreshes them every 40 while a player is near; speed
        // amplifier is tier minus one, capped at 3.
        mob.addEffect(new MobEffectInstance(MobEffects.SPEED, 100, Math.min(3, tier - 1)));
        if (tier >= 2) {
            // Strength amplifier grows with tier without a cap: tier 4 gives amplifier 2.
            mob.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 100, tier - 2));
        }
        if (tier >= 3) {
            mob.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 0));
        }
        if (tier >= 4) {
            mob.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 100, 0));
        }
    }

    public void saveState(Properties properties) {
        // Each type becomes its own key under the state.mob_evolution.kill. prefix; applied tiers
        // are not saved.
        this.kills.forEach((type, count) -> properties.setProperty("state.mob_evolution.kill." + type, Integer.toString(count)));
    }
    public void loadState(Properties properties) {
        // Existing counts are dropped first, so properties without these keys leave no kills
        // recorded.
        this.kills.clear();
        for (String key : properties.stringPropertyNames()) {
            String prefix = "state.mob_evolution.kill.";
            if (!key.startsWith(prefix)) continue;
            // Negative values load as 0, and values that fail to parse are skipped.
            try { this.kills.put(key.substring(prefix.length()), Math.max(0, Integer.parseInt(properties.getProperty(key)))); }
            catch (NumberFormatException ignored) {}
        }
    }

    @Override public void clear(MinecraftServer server) {
        // Only mobs in loaded levels with a recorded tier lose the modifier; their health is then
        // clamped to the reduced maximum.
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof Mob mob) {
                    Integer tier = this.appliedHealthTier.get(mob.getUUID());
                    AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
                    if (tier != null && health != null) {
                        health.removeModifier(HEALTH_MODIFIER);
                        mob.setHealth(Math.min(mob.getHealth(), mob.getMaxHealth()));
                    }
                }
            }
        }
        this.kills.clear();
        this.appliedHealthTier.clear();
    }
}
