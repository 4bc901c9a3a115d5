package net.minecraft.world.effect;

/** Stand-in for net.minecraft.world.effect.MobEffectInstance (no game here): plain state only. */
public class MobEffectInstance {
}
