/*
 * Tags item stacks as special modifier items and recognises them again later. New items get a
 * glint plus a boolean in custom data. Older items without the flag are still accepted if they
 * have the forced glint and one of the fixed custom names. `giveOrDrop` hands a stack to a player.
 */
package com.obvarel.twitchvote.effect;

import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class SpecialModifierItems {
    private static final String MARKER_KEY = "twitchvote_modifier_item";
    private static final Set<String> LEGACY_NAMES = Set.of(
            "Бомбы строителя",
            "Бурмалдаяц",
            "Семена роста",
            "Меч Голема",
            "Тотем нестабильности",
            "Кирка 4×4",
            "Сапоги телепорта"
    );

    private SpecialModifierItems() {
    }

    public static ItemStack mark(ItemStack stack) {
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        // The existing custom data is copied so that other keys survive. The component already on
        // the stack is not edited in place.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putBoolean(MARKER_KEY, true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    public static boolean isMarked(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data != null && data.copyTag().getBooleanOr(MARKER_KEY, false)) return true;
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        // This is the fallback for stacks without the marker. Both a forced glint and an exact
        // name match are required, so a renamed normal item alone does not qualify.
        return Boolean.TRUE.equals(stack.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE))
                && name != null && LEGACY_NAMES.contains(name.getString());
    }

    public static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        // `add` returns false when the stack did not fully fit. Whatever remains in `stack` is
        // then dropped at the player.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }
}
