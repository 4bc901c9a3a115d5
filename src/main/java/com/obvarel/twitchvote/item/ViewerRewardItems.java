/*
 * Hands every online player a gift item credited to the viewer who helped choose a WorldEffect.
 * award checks the viewer name and a coin flip from the overworld random. It then draws one random
 * registered item for everyone, builds a named, lore-tagged, glinting stack per player, and gives
 * it through SpecialModifierItems.giveOrDrop with a gold chat notice. All text switches between
 * English and Russian according to ModConfig.isEnglish().
 */
package com.obvarel.twitchvote.item;

import com.obvarel.twitchvote.config.ModConfig;
import com.obvarel.twitchvote.effect.SpecialModifierItems;
import com.obvarel.twitchvote.effect.WorldEffect;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public final class ViewerRewardItems {
    private ViewerRewardItems() {
    }

    public static void award(MinecraftServer server, String viewer, WorldEffect selected) {
        // Rewards are only handed out for a named viewer, and then with a 50% chance.
        if (viewer == null || viewer.isBlank() || !server.overworld().random.nextBoolean()) {
            return;
        }

        // Drawn once per award, so every player receives the same item type.
        Item rewardItem = randomItem(server);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // A fresh stack is built for each player, so no two inventories share one ItemStack
            // object.
            ItemStack reward = create(rewardItem, viewer, selected.getLocalizedDisplayName());
            SpecialModifierItems.giveOrDrop(player, reward);
            player.sendSystemMessage(Component.literal(ModConfig.isEnglish()
                    ? "Viewer reward received from " + viewer
                    : "Получен зрительский подарок от " + viewer).withStyle(ChatFormatting.GOLD));
        }
    }

    private static Item randomItem(MinecraftServer server) {
        // Covers every registered item except air, mod items included, and the list is rebuilt on
        // each call.
        List<Item> allItems = BuiltInRegistries.ITEM.stream().filter(item -> item != Items.AIR).toList();
        return allItems.get(server.overworld().random.nextInt(allItems.size()));
    }

    private static ItemStack create(Item item, String viewer, String modifierName) {
        ItemStack stack = new ItemStack(item);
        // Read before CUSTOM_NAME is set, so this is the item's default name. A diamond from
        // viewer "streamfan" becomes "Gift from streamfan: Diamond".
        String originalName = stack.getHoverName().getString();
        String name = ModConfig.isEnglish()
                ? "Gift from " + viewer + ": " + originalName
                : "Подарок от " + viewer + ": " + originalName;
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name).withStyle(ChatFormatting.LIGHT_PURPLE));
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal(ModConfig.isEnglish()
                        ? "50% viewer reward"
                        : "Зрительский подарок с шансом 50%").withStyle(ChatFormatting.GRAY),
                Component.literal(ModConfig.isEnglish()
                        ? "Helped select: " + modifierName
                        : "Помог выбрать: " + modifierName).withStyle(ChatFormatting.DARK_GRAY)
        )));
        // Forces the enchantment shimmer even on items that carry no enchantments, marking the
        // gift visually.
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        return stack;
    }
}
