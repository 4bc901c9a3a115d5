package software.bernie.geckolib.util;

/** Stand-in for software.bernie.geckolib.util.GeckoLibUtil (no game here): plain state only. */
public final class GeckoLibUtil {
}
