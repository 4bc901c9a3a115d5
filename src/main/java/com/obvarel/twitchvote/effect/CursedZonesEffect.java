/*
 * Creates temporary circular zones near players, each imposing one harmful status effect. On ticks
 * that are multiples of an interval (1200 scaled by the layer count through StackingRules), each
 * online player gets a zone at a random surface point within 48 blocks. The zone lasts 2400 ticks.
 * tick also removes expired zones, draws witch particles every 5 ticks, and every 40 ticks gives
 * players inside a 60-tick effect. saveState and loadState convert each absolute expiry to and
 * from remaining ticks, so zones can be rebuilt against a different game time.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public final class CursedZonesEffect implements WorldEffect {
    public static final CursedZonesEffect INSTANCE = new CursedZonesEffect();
    /**
     * Horizontal radius in blocks, used for both the particle spread and the membership test.
     * Height is ignored.
     */
    private static final int RADIUS = 8;
    private record Zone(GlobalPos position, Holder<MobEffect> effect) {}
    /**
     * Maps each zone to the absolute game time at which it expires.
     */
    private final Map<Zone, Long> zones = new HashMap<>();
    private int layers;
    private CursedZonesEffect() {}
    @Override public String getId() { return "cursed_zones"; }
    @Override public String getDisplayName() { return "Проклятые зоны"; }
    @Override public String getDescription() {
        return "Случайные видимые зоны накладывают один негативный эффект: темноту, яд или замедление";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        if (layers == 0) return;
        // Overworld time is the single clock for zones in every dimension, and it is also the
        // value stored as expiry.
        long time = server.overworld().getGameTime();
        // Zones spawn only on exact multiples of the interval; an interval of 1200, for example,
        // spawns at 1200, 2400 and so on.
        if (time % StackingRules.interval(1_200, layers) == 0L) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                ServerLevel level = player.level();
                // nextInt(97) - 48 yields -48 to 48 inclusive around the player's block.
                int x = player.blockPosition().getX() + level.random.nextInt(97) - 48;
                int z = player.blockPosition().getZ() + level.random.nextInt(97) - 48;
                // The heightmap gives the first position above the highest motion-blocking
                // non-leaf block, which puts the zone on the surface.
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                Holder<MobEffect>[] effects = new Holder[] {MobEffects.DARKNESS, MobEffects.POISON, MobEffects.SLOWNESS};
                // A zone with the same position and effect replaces the existing entry, which
                // pushes its expiry later.
                zones.put(new Zone(GlobalPos.of(level.dimension(), new BlockPos(x, y, z)), effects[level.random.nextInt(effects.length)]), time + 2_400L);
            }
        }
        Iterator<Map.Entry<Zone, Long>> iterator = zones.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Zone, Long> entry = iterator.next();
            // Expired zones are removed through the iterator, because removing through the map
            // during iteration would throw.
            if (entry.getValue() <= time) { iterator.remove(); continue; }
            Zone zone = entry.getKey();
            ServerLevel level = server.getLevel(zone.position().dimension());
            // A zone whose dimension the server does not have stays until it expires but does
            // nothing.
            if (level == null) continue;
            BlockPos center = zone.position().pos();
            if (time % 5L == 0L) {
                // Spawns 10 particles one block above the centre, spread by RADIUS horizontally
                // and 1 vertically.
                level.sendParticles(ParticleTypes.WITCH, center.getX() + 0.5D, center.getY() + 1.0D, center.getZ() + 0.5D, 10, RADIUS, 1D, RADIUS, 0.01D);
            }
            // Effects are given every 40 ticks and last 60, so a player who stays inside keeps the
            // effect without a gap. It wears off within 60 ticks of leaving.
            if (time % 40L != 0L) continue;
            for (ServerPlayer player : level.players()) {
                double dx = player.getX() - (center.getX() + 0.5D);
                double dz = player.getZ() - (center.getZ() + 0.5D);
                // Compares horizontal distance from the block centre using squares to avoid a
                // square root. Inside means dx²+dz² ≤ 64.
                if (dx * dx + dz * dz <= RADIUS * RADIUS) {
                    player.addEffect(new MobEffectInstance(zone.effect(), 60, 0));
                }
            }
        }
    }

    public void saveState(Properties properties, long gameTime) {
        int index = 0;
        for (Map.Entry<Zone, Long> entry : zones.entrySet()) {
            // Saves remaining ticks instead of absolute time. For example, an expiry of 5000 at
            // time 4200 saves 800; zones with nothing left are skipped.
            long remaining = Math.max(0L, entry.getValue() - gameTime);
            if (remaining == 0L) continue;
            Zone zone = entry.getKey();
            // Any effect other than poison or slowness is written as darkness, which covers the
            // three effects zones can be given.
            String effect = zone.effect() == MobEffects.POISON ? "poison" : zone.effect() == MobEffects.SLOWNESS ? "slowness" : "darkness";
            BlockPos pos = zone.position().pos();
            properties.setProperty("state.cursed_zones.zone." + index++,
                zone.position().dimension().identifier() + "|" + pos.getX() + "|" + pos.getY() + "|" + pos.getZ() + "|" + effect + "|" + remaining);
        }
    }

    public void loadState(Properties properties, long gameTime) {
        zones.clear();
        for (String key : properties.stringPropertyNames()) {
            if (!key.startsWith("state.cursed_zones.zone.")) continue;
            try {
                String[] fields = properties.getProperty(key).split("\\|");
                // Values without exactly six fields are skipped.
                if (fields.length != 6) continue;
                ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, Identifier.parse(fields[0]));
                Holder<MobEffect> effect = switch (fields[4]) {
                    case "poison" -> MobEffects.POISON;
                    case "slowness" -> MobEffects.SLOWNESS;
                    default -> MobEffects.DARKNESS;
                };
                BlockPos pos = new BlockPos(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]));
                // Remaining ticks are raised to at least 1, so a loaded zone does not expire on
                // the very tick it is loaded.
                zones.put(new Zone(GlobalPos.of(dimension, pos), effect), gameTime + Math.max(1L, Long.parseLong(fields[5])));
            } catch (IllegalArgumentException ignored) {}
        }
    }
}
