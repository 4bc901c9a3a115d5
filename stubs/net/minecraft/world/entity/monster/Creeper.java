package net.minecraft.world.entity.monster;

/** Stand-in for net.minecraft.world.entity.monster.Creeper (no game here): plain state only. */
public class Creeper extends Monster {
}
