/*
 * Gives the voting player one random sword from ModWeapons, marked through SpecialModifierItems
 * and then passed to SpecialModifierItems.giveOrDrop.
 */
package com.obvarel.twitchvote.effect;

import com.obvarel.twitchvote.item.ModWeapons;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class WeaponmastersGiftEffect implements WorldEffect {
    public static final WeaponmastersGiftEffect INSTANCE = new WeaponmastersGiftEffect();

    private WeaponmastersGiftEffect() {
    }

    @Override public String getId() { return "weaponmasters_gift"; }
    @Override public String getDisplayName() { return "Дар оружейника"; }
    @Override public String getDescription() { return "Выдаёт один случайный фантазийный меч с уроном от 5 до 14"; }

    @Override
    public void apply(ServerPlayer player) {
        ItemStack sword = new ItemStack(ModWeapons.randomSword(player.level().random));
        // Other handlers, such as the wide pickaxe's, check this mark with isMarked to recognise
        // items that came from effects.
        SpecialModifierItems.mark(sword);
        SpecialModifierItems.giveOrDrop(player, sword);
    }
}
