/*
 * Spawns buffed hostile mobs near players at night and keeps steering the mobs it has spawned
 * toward nearby players. apply only raises a layer counter, and tick does nothing while that
 * counter is zero. Each active tick first drops dead hunters. Then, for every player whose level
 * is in night time, it retargets hunters within 24 blocks and, on ticks that match the stacked
 * interval, spawns one new hunter close to that player. clear discards the living hunters and
 * empties the set, but leaves the layer count as it is.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public final class NightHuntersEffect implements WorldEffect {
    public static final NightHuntersEffect INSTANCE = new NightHuntersEffect();
    /**
     * Every mob this effect has spawned, kept so later ticks can retarget it and clear can remove
     * it.
     */
    private final Set<Mob> hunters = new HashSet<>();
    /**
     * Raised once per apply call; it is passed to StackingRules together with the base period of
     * 240.
     */
    private int layers;

    private NightHuntersEffect() {}

    public String getId() { return "night_hunters"; }
    public String getDisplayName() { return "Ночные охотники"; }
    public String getDescription() { return "Ночью появляются особые усиленные мобы, чувствующие игрока через стены поблизости"; }
    public void apply(ServerPlayer player) { layers++; }

    public void tick(MinecraftServer server) {
        if (layers == 0) return;
        hunters.removeIf(hunter -> !hunter.isAlive());
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Night lasts from tick 13000 to 23000 of the day cycle
            long time = player.level().getDayTime() % 24000L;
            // Example: day time 37000 gives 37000 % 24000 = 13000, the first night tick; 23000
            // still counts as night, 23001 does not.
            boolean night = time >= 13000L && time <= 23000L;
            if (!night) continue;
            for (Mob hunter : hunters) {
                // Compares squared distance against 576 (24 squared). Players later in the list
                // overwrite the target of a hunter that is in range of several players.
                if (hunter.level() == player.level() && hunter.distanceToSqr(player) <= 24.0 * 24.0) {
                    hunter.setTarget(player);
                    hunter.getNavigation().moveTo(player, 1.25D);
                }
            }
            // The spawn check uses the player's own level clock, so players in the same level
            // reach a spawn tick together.
            if (player.level().getGameTime() % StackingRules.interval(240, layers) != 0L) continue;
            // nextInt(3) gives equal odds to 0 (skeleton), 1 (zombie) and 2 (spider).
            Mob hunter = switch (player.level().random.nextInt(3)) {
                case 0 -> EntityType.SKELETON.create(player.level(), EntitySpawnReason.EVENT);
                case 1 -> EntityType.ZOMBIE.create(player.level(), EntitySpawnReason.EVENT);
                default -> EntityType.SPIDER.create(player.level(), EntitySpawnReason.EVENT);
            };
            hunter = MobSpawnVariants.withGoblin(player.level(), hunter);
            // create can return null; the pattern also binds the ServerLevel that findSafeNear
            // needs.
            if (hunter != null && player.level() instanceof ServerLevel level) {
                BlockPos spawn = EffectSpawnUtil.findSafeNear(level, player.blockPosition(), 12);
                // When no spot within 12 blocks is found, the mob is dropped and never added to
                // the world.
                if (spawn == null) continue;
                EffectRegistry.tagEntity(hunter, getId());
                hunter.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
                // Each buff lasts 1200 ticks; amplifier 1 is level II Speed, and amplifier 0 is
                // level I.
                hunter.addEffect(new MobEffectInstance(MobEffects.SPEED, 1200, 1));
                hunter.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 1200, 0));
                hunter.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 1200, 0));
                hunter.setTarget(player);
                player.level().addFreshEntity(hunter);
                // Tracked only after it is in the world, so later ticks can retarget it.
                hunters.add(hunter);
            }
        }
    }

    @Override
    public void clear(MinecraftServer server) {
        for (Mob hunter : hunters) if (hunter.isAlive()) hunter.discard();
        hunters.clear();
    }
}
