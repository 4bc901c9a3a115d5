package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;

/** Stand-in for net.minecraft.world.entity.monster.Shulker (no game here): plain state only. */
public class Shulker extends Mob {
}
