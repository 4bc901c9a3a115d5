package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.monster.Monster;

/** Stand-in for net.minecraft.world.entity.monster.zombie.Zombie (no game here): plain state only. */
public class Zombie extends Monster {
}
