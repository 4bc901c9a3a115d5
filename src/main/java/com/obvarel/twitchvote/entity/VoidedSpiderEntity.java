/*
 * Spider subclass drawn through GeckoLib. A single controller picks a running loop while the mob
 * moves and an idle loop otherwise, and everything else comes from Spider. The animation cache is
 * created per entity and returned by the GeckoLib getter.
 */
package com.obvarel.twitchvote.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.manager.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class VoidedSpiderEntity extends Spider implements GeoEntity {
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.voided_spider.idle");
    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("animation.voided_spider.running");
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public VoidedSpiderEntity(EntityType<? extends Spider> type, Level level) {
        super(type, level);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The movement flag is read from the animation state on each update, and a switch between
        // loops blends over 3 ticks.
        controllers.add(new AnimationController<>("movement", 3,
                state -> state.setAndContinue(state.isMoving() ? RUN : IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // The same cache instance is returned every time, since GeckoLib keeps this entity's
        // animation progress in it.
        return animationCache;
    }
}
