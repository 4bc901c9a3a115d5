package software.bernie.geckolib.renderer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import software.bernie.geckolib.animatable.GeoEntity;

/** Stand-in for GeckoLib's GeoEntityRenderer: keeps the entity type it renders and its scale (nothing is drawn). */
public class GeoEntityRenderer<T extends Entity & GeoEntity> extends EntityRenderer<T> {
    private final EntityType<? extends T> entityType;
    private float scale = 1.0F;

    /**
     * The context is unused and no model loads; GeckoLib's renderer builds a default model from
     * the entity type.
     */
    public GeoEntityRenderer(EntityRendererProvider.Context context, EntityType<? extends T> entityType) {
        this.entityType = entityType;
    }

    public GeoEntityRenderer<T> withScale(float scale) {
        this.scale = scale;
        return this;
    }

    @Override
    public String toString() {
        return "GeoEntityRenderer(" + entityType + ", scale " + scale + ")";
    }
}
