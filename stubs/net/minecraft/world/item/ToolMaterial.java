package net.minecraft.world.item;

/** Stand-in for net.minecraft.world.item.ToolMaterial (no game here): plain state only. */
public record ToolMaterial() {
}
