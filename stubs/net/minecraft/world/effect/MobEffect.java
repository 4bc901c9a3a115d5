package net.minecraft.world.effect;

/** Stand-in for net.minecraft.world.effect.MobEffect (no game here): plain state only. */
public class MobEffect {
}
