package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider: makes an entity type's renderer. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What the game hands a renderer as it is made (nothing is loaded here). */
    final class Context {
    }
}
