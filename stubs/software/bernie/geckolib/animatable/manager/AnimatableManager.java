package software.bernie.geckolib.animatable.manager;

import java.util.List;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationController;

/** Stand-in for GeckoLib's AnimatableManager: only the registrar an animatable adds its controllers to. */
public class AnimatableManager<T extends GeoEntity> {
    public record ControllerRegistrar(List<AnimationController<?>> controllers) {
        public ControllerRegistrar add(AnimationController<?> controller) {
            controllers.add(controller);
            return this;
        }
    }
}
