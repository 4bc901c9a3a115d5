package net.minecraft.world.entity.ai.attributes;

/** Stand-in for net.minecraft.world.entity.ai.attributes.Attribute (no game here): plain state only. */
public class Attribute {
}
