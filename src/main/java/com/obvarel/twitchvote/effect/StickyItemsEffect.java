/*
 * Periodically shuffles the main inventory slots of every online player. The period shrinks as
 * layers grow and is taken from `StackingRules.interval`, measured on overworld game time.
 */
package com.obvarel.twitchvote.effect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class StickyItemsEffect implements WorldEffect {
    public static final StickyItemsEffect INSTANCE = new StickyItemsEffect();
    private int layers;

    private StickyItemsEffect() {
    }

    @Override
    public String getId() {
        return "sticky_items";
    }

    @Override
    public String getDisplayName() {
        return "Липкие предметы";
    }

    @Override
    public String getDescription() {
        return "Инвентарь периодически перемешивается";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        // One layer shuffles every 1200 ticks, and two layers every 600.
        if (layers == 0 || server.overworld().getGameTime() % StackingRules.interval(1200, layers) != 0L) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            List<ItemStack> items = new ArrayList<>();
            // Only slots below `Inventory.INVENTORY_SIZE` are collected, so armour and offhand
            // stay in place.
            for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) items.add(player.getInventory().getItem(slot));
            // This uses `Collections`' default random source rather than the world's.
            Collections.shuffle(items);
            for (int slot = 0; slot < items.size(); slot++) player.getInventory().setItem(slot, items.get(slot));
        }
    }
}
