package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for net.minecraft.world.entity.player.Inventory: 36 main slots (0-8 the hotbar, one selected), then the
 * feet, legs, chest and head armor (36-39) and the offhand (40), which are the player's equipment.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    private static final EquipmentSlot[] EQUIPMENT_SLOTS = {
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};

    private final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    private int selected;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE + EQUIPMENT_SLOTS.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < INVENTORY_SIZE ? items.get(slot) : player.getItemBySlot(EQUIPMENT_SLOTS[slot - INVENTORY_SIZE]);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < INVENTORY_SIZE) {
            items.set(slot, stack);
        } else {
            player.setItemSlot(EQUIPMENT_SLOTS[slot - INVENTORY_SIZE], stack);
        }
        setChanged();
    }

    @Override
    public void setChanged() {
        timesChanged++;
    }

    /** Takes over another inventory's contents and selected slot (a respawned player's). */
    public void replaceWith(Inventory other) {
        for (int slot = 0; slot < getContainerSize(); slot++) {
            setItem(slot, other.getItem(slot));
        }
        selected = other.selected;
    }

    /**
     * Puts the stack into the main slots: first onto matching stacks, then into empty slots. The stack shrinks by
     * what was taken; true when any of it was.
     */
    public boolean add(ItemStack stack) {
        // Merges from slot 0 upward, unlike the game, which tries the selected slot and the
        // offhand first; leftovers also stay in creative mode, where the game voids them and
        // reports success.
        int before = stack.getCount();
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            ItemStack existing = items.get(slot);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                if (moved > 0) {
                    existing.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) {
                items.set(slot, stack.split(stack.getMaxStackSize()));
            }
        }
        if (stack.getCount() < before) {
            setChanged();
        }
        return stack.getCount() < before;
    }
}
