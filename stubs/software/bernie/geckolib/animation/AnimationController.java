package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.object.PlayState;
import software.bernie.geckolib.animation.state.AnimationTest;

/** Stand-in for GeckoLib's AnimationController: a named state handler that picks the animation as the renderer draws (none draws here). */
public class AnimationController<T extends GeoEntity> {
    private final String name;
    /**
     * Stored but unused; GeckoLib blends into each new animation over this many ticks.
     */
    private final int transitionTicks;
    private final AnimationStateHandler<T> stateHandler;
    private RawAnimation currentAnimation;

    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> stateHandler) {
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.stateHandler = stateHandler;
    }

    public void setAnimation(RawAnimation animation) {
        this.currentAnimation = animation;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoEntity> {
        PlayState handle(AnimationTest<A> state);
    }
}
