package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;

/** Stand-in for net.minecraft.world.entity.animal.Animal (no game here): plain state only. */
public abstract class Animal extends Mob {
}
