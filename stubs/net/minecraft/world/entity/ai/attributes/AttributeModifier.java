package net.minecraft.world.entity.ai.attributes;

/** Stand-in for net.minecraft.world.entity.ai.attributes.AttributeModifier (no game here): plain state only. */
public record AttributeModifier() {
}
