package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for net.minecraft.world.entity.decoration.Mannequin (no game here): plain state only. */
public class Mannequin extends LivingEntity {
}
