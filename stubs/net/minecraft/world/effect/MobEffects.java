package net.minecraft.world.effect;

/** Stand-in for net.minecraft.world.effect.MobEffects (no game here): plain state only. */
public class MobEffects {
}
