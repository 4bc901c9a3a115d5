package net.minecraft.world.damagesource;

/** Stand-in for net.minecraft.world.damagesource.DamageType: a kind of damage, its message id and the hunger it costs. */
public record DamageType(String msgId, float exhaustion) {
}
