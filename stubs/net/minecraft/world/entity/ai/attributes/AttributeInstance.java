package net.minecraft.world.entity.ai.attributes;

/** Stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance (no game here): plain state only. */
public class AttributeInstance {
}
