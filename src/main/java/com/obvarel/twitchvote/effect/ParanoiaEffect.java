/*
 * Shows short-lived fake zombies or creepers around players, each paired with a frightening sound.
 * The illusions map links each fake mob to the overworld tick at which it expires. Each active
 * tick removes dead or expired illusions. On ticks where overworld time is a multiple of the
 * stacked interval, each player gets a coin-flip chance of a new illusion placed up to 6 blocks
 * away. clear discards every living illusion.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public final class ParanoiaEffect implements WorldEffect {
    public static final ParanoiaEffect INSTANCE = new ParanoiaEffect();
    /**
     * Maps each illusion to its expiry game tick, measured on the overworld clock.
     */
    private final Map<Mob, Long> illusions = new HashMap<>();
    private int layers;

    private ParanoiaEffect() {}

    public String getId() { return "paranoia"; }
    public String getDisplayName() { return "Паранойя"; }
    public String getDescription() { return "Ненадолго появляются фейковые мобы и пугающие звуки"; }
    public void apply(ServerPlayer player) { layers++; }

    public void tick(MinecraftServer server) {
        if (layers == 0) return;
        // One overworld clock serves every player, so expiry and spawn timing stay in step across
        // dimensions.
        long time = server.overworld().getGameTime();
        // Drop illusions that died or whose lifetime expired
        illusions.entrySet().removeIf(entry -> {
            if (!entry.getKey().isAlive() || time >= entry.getValue()) {
                // Only living entries need a discard; dead ones are simply dropped from the map.
                if (entry.getKey().isAlive()) entry.getKey().discard();
                return true;
            }
            return false;
        });
        // Checked once for all players, before the per-player loop.
        if (time % StackingRules.interval(300, layers) != 0L) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Each player independently has a 50% chance of an illusion on a spawn tick.
            if (!player.level().random.nextBoolean()) continue;
            // The inner coin flip chooses zombie or creeper before withGoblin runs.
            Mob illusion = MobSpawnVariants.withGoblin(player.level(), player.level().random.nextBoolean()
                ? EntityType.ZOMBIE.create(player.level(), EntitySpawnReason.EVENT)
                : EntityType.CREEPER.create(player.level(), EntitySpawnReason.EVENT));
            if (illusion == null) continue;
            EffectRegistry.tagEntity(illusion, getId());
            // Without AI, damage or its own sounds the mob stands frozen and cannot be killed, so
            // the only audio comes from the playSound call below.
            illusion.setNoAi(true);
            illusion.setInvulnerable(true);
            illusion.setSilent(true);
            // nextInt(13) - 6 gives an offset from -6 to 6 on each horizontal axis; the height
            // stays the player's.
            illusion.setPos(player.getX() + player.level().random.nextInt(13) - 6.0,
                player.getY(),
                player.getZ() + player.level().random.nextInt(13) - 6.0);
            player.level().addFreshEntity(illusion);
            // Lifetime is 80 plus 0 to 80 ticks, so an illusion lasts 80 to 160 ticks.
            illusions.put(illusion, time + 80 + player.level().random.nextInt(81));
            // The sound is rolled independently of the mob type; pitch ranges from 0.7 to 1.3.
            player.level().playSound(null, player.blockPosition(),
                player.level().random.nextBoolean()
                    ? SoundEvents.ZOMBIE_AMBIENT
                    : SoundEvents.CREEPER_PRIMED,
                SoundSource.HOSTILE, 1.0F, 0.7F + player.level().random.nextFloat() * 0.6F);
        }
    }

    @Override
    public void clear(MinecraftServer server) {
        illusions.keySet().forEach(entity -> { if (entity.isAlive()) entity.discard(); });
        illusions.clear();
    }
}
