package net.minecraft.world.entity.monster;

/** Stand-in for net.minecraft.world.entity.monster.Silverfish (no game here): plain state only. */
public class Silverfish extends Monster {
}
