package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider (no game here): plain state only. */
public interface EntityRendererProvider<T extends Entity> {
}
