package net.minecraft.world.item.enchantment;

/** Stand-in for Minecraft's Enchantment (data-driven in the game): here only its highest level. */
public final class Enchantment {
    private final int maxLevel;

    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}
