package software.bernie.geckolib.animation.object;

/** Stand-in for GeckoLib's PlayState: what a state handler answers. */
public enum PlayState {
    /**
     * GeckoLib also has STOP.
     */
    CONTINUE
}
