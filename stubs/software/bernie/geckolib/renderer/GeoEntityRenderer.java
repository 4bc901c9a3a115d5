package software.bernie.geckolib.renderer;

import net.minecraft.world.entity.Entity;

/** Stand-in for software.bernie.geckolib.renderer.GeoEntityRenderer (no game here): plain state only. */
public class GeoEntityRenderer<T extends Entity> {
}
