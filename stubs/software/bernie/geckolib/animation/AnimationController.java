package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.object.PlayState;
import software.bernie.geckolib.animation.state.AnimationTest;

/** Stand-in for GeckoLib's AnimationController: its state handler picks the animation each time it is processed. */
public class AnimationController<T extends GeoEntity> {
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> stateHandler;
    private RawAnimation currentAnimation;

    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> stateHandler) {
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return name;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    public void setAnimation(RawAnimation animation) {
        this.currentAnimation = animation;
    }

    /** Runs the state handler, as the renderer does each frame, for an animatable that is or isn't moving. */
    public PlayState process(boolean moving) {
        return stateHandler.handle(new AnimationTest<>(this, moving));
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoEntity> {
        PlayState handle(AnimationTest<A> state);
    }
}
