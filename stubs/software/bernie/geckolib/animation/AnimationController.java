package software.bernie.geckolib.animation;

/** Stand-in for software.bernie.geckolib.animation.AnimationController (no game here): plain state only. */
public class AnimationController<T> {
}
