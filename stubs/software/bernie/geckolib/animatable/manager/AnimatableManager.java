package software.bernie.geckolib.animatable.manager;

/** Stand-in for software.bernie.geckolib.animatable.manager.AnimatableManager (no game here): plain state only. */
public class AnimatableManager<T> {
}
