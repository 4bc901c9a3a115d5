package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Stand-in for net.minecraft.client.renderer.entity.EntityRenderer: an entity type's renderer (nothing is drawn). */
public abstract class EntityRenderer<T extends Entity> {
}
