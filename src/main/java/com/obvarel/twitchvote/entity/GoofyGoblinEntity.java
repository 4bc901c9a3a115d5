/*
 * Zombie subclass drawn through GeckoLib. Its controller switches between a walk loop and a pose
 * loop, depending on whether the animation state reports movement. Every other behaviour comes
 * from Zombie, and the per-entity GeckoLib cache is built once at construction and returned on
 * request.
 */
package com.obvarel.twitchvote.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.manager.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class GoofyGoblinEntity extends Zombie implements GeoEntity {
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.goofy_goblin.pose");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.goofy_goblin.walk");
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public GoofyGoblinEntity(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>("movement", 3,
                state -> state.setAndContinue(state.isMoving() ? WALK : IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }
}
