package net.minecraft.world.item.alchemy;

/** Stand-in for net.minecraft.world.item.alchemy.PotionContents (no game here): plain state only. */
public record PotionContents() {
}
