package software.bernie.geckolib.animation.state;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.animation.object.PlayState;

/** Stand-in for GeckoLib's AnimationTest: what a controller's state handler is asked with. */
public final class AnimationTest<T extends GeoEntity> {
    private final AnimationController<T> controller;
    private final boolean moving;

    public AnimationTest(AnimationController<T> controller, boolean moving) {
        this.controller = controller;
        this.moving = moving;
    }

    public boolean isMoving() {
        return moving;
    }

    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
