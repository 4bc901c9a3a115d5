package net.minecraft.world.item.enchantment;

/** Stand-in for net.minecraft.world.item.enchantment.Enchantment (no game here): plain state only. */
public class Enchantment {
}
