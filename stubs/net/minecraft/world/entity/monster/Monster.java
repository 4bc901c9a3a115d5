package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;

/** Stand-in for net.minecraft.world.entity.monster.Monster (no game here): plain state only. */
public abstract class Monster extends Mob {
}
