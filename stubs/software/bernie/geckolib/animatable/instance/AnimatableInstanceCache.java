package software.bernie.geckolib.animatable.instance;

/** Stand-in for software.bernie.geckolib.animatable.instance.AnimatableInstanceCache (no game here): plain state only. */
public class AnimatableInstanceCache {
}
