package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** Stand-in for Minecraft's ItemEnchantments: the enchantments on a stack and their levels. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> enchantments;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments) {
        this.enchantments = enchantments;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemEnchantments itemEnchantments && enchantments.equals(itemEnchantments.enchantments);
    }

    @Override
    public int hashCode() {
        return enchantments.hashCode();
    }

    /** A changeable copy, turned back into a component with {@link #toImmutable()}. */
    public static final class Mutable {
        private final Map<Holder<Enchantment>, Integer> enchantments;

        public Mutable(ItemEnchantments enchantments) {
            this.enchantments = new LinkedHashMap<>(enchantments.enchantments);
        }

        /** Sets a level; a level of 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                enchantments.remove(enchantment);
            } else {
                enchantments.put(enchantment, Math.min(level, 255));
            }
        }

        public ItemEnchantments toImmutable() {
            return enchantments.isEmpty() ? EMPTY : new ItemEnchantments(Map.copyOf(enchantments));
        }
    }
}
