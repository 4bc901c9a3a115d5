package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's EnchantmentHelper: reads and changes the enchantments kept on a stack. */
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> update) {
        // Always uses ENCHANTMENTS; the game uses STORED_ENCHANTMENTS for enchanted books.
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        update.accept(mutable);
        ItemEnchantments result = mutable.toImmutable();
        stack.set(DataComponents.ENCHANTMENTS, result);
        return result;
    }
}
