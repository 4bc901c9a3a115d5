package net.minecraft.world.item.component;

/** Stand-in for net.minecraft.world.item.component.ItemLore (no game here): plain state only. */
public record ItemLore() {
}
