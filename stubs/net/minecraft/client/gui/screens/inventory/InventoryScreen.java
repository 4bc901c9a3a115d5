package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Stand-in for net.minecraft.client.gui.screens.inventory.InventoryScreen: the player's inventory, opened with E. */
public class InventoryScreen extends Screen {
    public InventoryScreen(Player player) {
        // The player is ignored here. The game's screen shows that player's inventory.
        super(Component.translatable("container.crafting"));
    }
}
