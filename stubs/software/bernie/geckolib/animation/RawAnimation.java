package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for GeckoLib's RawAnimation: the named animations to play, in order. */
public final class RawAnimation {
    private final List<String> loopedAnimations = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenLoop(String animationName) {
        loopedAnimations.add(animationName);
        return this;
    }

    @Override
    public String toString() {
        return "loop " + loopedAnimations;
    }
}
