package net.minecraft.world.item;

/** Stand-in for net.minecraft.world.item.Rarity (no game here): plain state only. */
public enum Rarity {
    ;
}
