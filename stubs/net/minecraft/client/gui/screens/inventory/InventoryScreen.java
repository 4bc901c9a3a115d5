package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;

/** Stand-in for net.minecraft.client.gui.screens.inventory.InventoryScreen (no game here): plain state only. */
public class InventoryScreen extends Screen {
}
