package software.bernie.geckolib.animatable.instance;

import software.bernie.geckolib.animatable.GeoEntity;

/** Stand-in for GeckoLib's AnimatableInstanceCache: an animatable's animation state, kept for its renderer (none draws here). */
public class AnimatableInstanceCache {
    /**
     * Holds no animation state, unlike GeckoLib's cache.
     */
    private final GeoEntity animatable;

    public AnimatableInstanceCache(GeoEntity animatable) {
        this.animatable = animatable;
    }
}
