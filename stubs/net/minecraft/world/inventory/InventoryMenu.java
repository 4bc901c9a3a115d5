package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's InventoryMenu: the player's own inventory menu, one slot per inventory slot. */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        // Slot indexes match inventory indexes, unlike Minecraft's menu.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            addSlot(new Slot(inventory, slot));
        }
    }
}
