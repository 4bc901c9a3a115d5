/*
 * Turns some mob deaths into timed zones where buffed copies of that mob type can spawn and nearby
 * players are poisoned. The death hook records a zone and its expiry game time. Each tick then
 * expires zones, shows particles, makes spawn attempts and poisons players. saveState and
 * loadState carry zones across restarts as remaining ticks, so expiry is rebuilt from the game
 * time passed in on load.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public final class InfectionEffect implements WorldEffect {
    public static final InfectionEffect INSTANCE = new InfectionEffect();
    /**
     * Zones are keyed by dimension, block position and mob type, so a second death of the same
     * type at the same block only replaces the expiry.
     */
    private record Zone(GlobalPos position, EntityType<?> infectedType) {}
    /**
     * Maps each zone to the game time at which it expires.
     */
    private final Map<Zone, Long> zones = new HashMap<>();
    private int layers;
    private InfectionEffect() {}
    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // Only Mob deaths count, and each one passes StackingRules.roll with the layer count
            // and a base chance of 0.35.
            if (INSTANCE.layers == 0 || !(entity instanceof Mob) || !StackingRules.roll(entity.level().random, INSTANCE.layers, 0.35)) return;
            Zone zone = new Zone(GlobalPos.of(entity.level().dimension(), entity.blockPosition().immutable()), entity.getType());
            // Expiry is 20 * 120 = 2400 ticks, two minutes, after the death.
            INSTANCE.zones.put(zone, entity.level().getGameTime() + 20 * 120L);
        });
    }
    @Override public String getId() { return "infection"; }
    @Override public String getDisplayName() { return "Инфекция"; }
    @Override public String getDescription() { return "Убитые мобы могут заразить видимую зону, где появляются усиленные версии именно этого моба"; }
    @Override public void apply(ServerPlayer trigger) { layers++; }
    public void tick(MinecraftServer server) {
        if (layers == 0) return;
        long now = server.overworld().getGameTime();
        for (var iterator = zones.entrySet().iterator(); iterator.hasNext();) {
            var entry = iterator.next();
            // Expired entries are removed through the iterator, which avoids a concurrent
            // modification of the map.
            if (entry.getValue() <= now) { iterator.remove(); continue; }
            Zone zone = entry.getKey();
            ServerLevel level = server.getLevel(zone.position().dimension());
            // Zones in a dimension that is not loaded are kept but skipped.
            if (level == null) continue;
            BlockPos pos = zone.position().pos();
            // Particles appear every 5th tick, spread 4 blocks horizontally and 1 vertically
            // around the zone.
            if (now % 5 == 0)
                level.sendParticles(ParticleTypes.WITCH, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 8, 4, 1, 4, 0.01);
            // A spawn attempt runs every 200 ticks and succeeds one time in three.
            if (now % 200 == 0 && level.random.nextInt(3) == 0) {
                Entity entity = zone.infectedType().create(level, EntitySpawnReason.EVENT);
                if (entity instanceof Mob mob) {
                    BlockPos spawn = EffectSpawnUtil.findSafeNear(level, pos, 5);
                    // With no safe spot within 5 blocks, continue moves to the next zone, so this
                    // zone also poisons no one on this tick.
                    if (spawn == null) continue;
                    EffectRegistry.tagEntity(mob, "infection");
                    mob.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
                    mob.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 20 * 60, 1));
                    mob.addEffect(new MobEffectInstance(MobEffects.SPEED, 20 * 60, 1));
                    mob.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 20 * 60, 0));
                    level.addFreshEntity(mob);
                }
            }
            for (ServerPlayer player : level.players())
                if (player.blockPosition().distSqr(pos) < 100) player.addEffect(new MobEffectInstance(MobEffects.POISON, 40, 0));
        }
    }
    /**
     * Writes each live zone as state.infection.zone.N = dimension|x|y|z|type|remainingTicks. A
     * zone with 0 ticks left is skipped, but the index is not advanced for it.
     */
    public void saveState(Properties state, long gameTime) {
        int index = 0;
        for (var entry : zones.entrySet()) {
            long remaining = Math.max(0, entry.getValue() - gameTime);
            if (remaining == 0) continue;
            Zone zone = entry.getKey();
            BlockPos pos = zone.position().pos();
            state.setProperty("state.infection.zone." + index++, zone.position().dimension().identifier() + "|" + pos.getX() + "|" + pos.getY() + "|" + pos.getZ() + "|" + BuiltInRegistries.ENTITY_TYPE.getKey(zone.infectedType()) + "|" + remaining);
        }
    }
    /**
     * Replaces every zone with those parsed from properties. An entry without exactly six fields,
     * or with an unknown type, is skipped. A number that fails to parse throws
     * NumberFormatException, an IllegalArgumentException, and the entry is dropped.
     */
    public void loadState(Properties state, MinecraftServer server, long gameTime) {
        zones.clear();
        for (String key : state.stringPropertyNames()) {
            if (!key.startsWith("state.infection.zone.")) continue;
            try {
                String[] p = state.getProperty(key).split("\\|");
                if (p.length != 6) continue;
                var dim = ResourceKey.create(Registries.DIMENSION, Identifier.parse(p[0]));
                var type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(p[4]));
                if (type == null) continue;
                var gp = GlobalPos.of(dim, new BlockPos(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3])));
                // A remaining time of at least 1 keeps a stored zone from expiring on load.
                zones.put(new Zone(gp, type), gameTime + Math.max(1, Long.parseLong(p[5])));
            } catch (IllegalArgumentException ignored) {}
        }
    }
}
