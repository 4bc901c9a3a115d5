/*
 * Gives thrown eggs a chance, per layer, to set off a fake explosion where they land: particles
 * and sound plus 7 damage to every living entity nearby, with no blocks touched. onEggHit does the
 * work, apply adds a layer and clear resets the layers.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ChickenArtilleryEffect implements WorldEffect {
    public static final ChickenArtilleryEffect INSTANCE = new ChickenArtilleryEffect();
    private int layers;

    private ChickenArtilleryEffect() {
    }

    @Override public String getId() { return "chicken_artillery"; }
    @Override public String getDisplayName() { return "Куриная артиллерия"; }
    @Override public String getDescription() { return "Яйца иногда создают взрыв без разрушения блоков, наносящий 7 урона"; }

    public void onEggHit(ThrownEgg egg, HitResult hit) {
        // Nothing happens when there are no layers, when the level is not a server level, or when
        // StackingRules.roll with base 0.25 for the current layers fails.
        if (layers <= 0 || !(egg.level() instanceof ServerLevel level)
            || !StackingRules.roll(level.random, layers, 0.25D)) {
            return;
        }
        Vec3 pos = hit.getLocation();
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, pos.x, pos.y, pos.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS,
            1.2F, 0.9F + level.random.nextFloat() * 0.2F);
        // The area is a cube 7 blocks wide centred on the hit point. The thrower is hurt too if
        // inside it, with the damage attributed to the egg and its owner.
        AABB area = new AABB(pos, pos).inflate(3.5D);
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            living.hurtServer(level, level.damageSources().thrown(egg, egg.getOwner()), 7.0F);
        }
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    @Override
    public void clear(MinecraftServer server) {
        layers = 0;
    }
}
