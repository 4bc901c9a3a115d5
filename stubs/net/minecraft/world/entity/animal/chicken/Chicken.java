package net.minecraft.world.entity.animal.chicken;

import net.minecraft.world.entity.animal.Animal;

/** Stand-in for net.minecraft.world.entity.animal.chicken.Chicken (no game here): plain state only. */
public class Chicken extends Animal {
}
