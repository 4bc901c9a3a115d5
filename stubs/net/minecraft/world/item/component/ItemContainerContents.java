package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's ItemContainerContents: the stacks kept inside a container item. */
public final class ItemContainerContents {
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        return new ItemContainerContents(items.stream().map(ItemStack::copy).toList());
    }

    /** Copies of the kept stacks, slot by slot. */
    public Stream<ItemStack> stream() {
        return items.stream().map(ItemStack::copy);
    }
}
