package net.minecraft.world.item;

/** Stand-in for Minecraft's Rarity: the colour class of an item's name. */
public enum Rarity {
    /**
     * No COMMON value, unlike Minecraft.
     */
    UNCOMMON,
    RARE,
    EPIC
}
