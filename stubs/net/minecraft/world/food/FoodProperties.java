package net.minecraft.world.food;

/** Stand-in for Minecraft's FoodProperties: what eating an item restores. */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
}
