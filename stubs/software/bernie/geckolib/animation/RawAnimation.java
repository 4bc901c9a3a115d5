package software.bernie.geckolib.animation;

/** Stand-in for software.bernie.geckolib.animation.RawAnimation (no game here): plain state only. */
public final class RawAnimation {
}
