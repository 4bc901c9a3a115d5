/*
 * Gives a marked, named Totem of Undying and uses it to cancel a player's death with a teleport to
 * a safe spot. apply creates the totem, and the ALLOW_DEATH hook registered by register looks for
 * it when a player would die.
 */
package com.obvarel.twitchvote.effect;

import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class InstabilityTotemEffect implements WorldEffect {
    public static final InstabilityTotemEffect INSTANCE = new InstabilityTotemEffect();
    private static final String NAME = "Тотем нестабильности";
    private InstabilityTotemEffect() {}
    public static void register() {
        // Returning false from ALLOW_DEATH cancels the death, and returning true lets it proceed.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (!(entity instanceof ServerPlayer player)) return true;
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                // Only marked totems count, and only while the effect is active in EffectRegistry.
                // The first match in slot order is used.
                if (!stack.is(Items.TOTEM_OF_UNDYING) || !SpecialModifierItems.isMarked(stack) || !EffectRegistry.isActive("instability_totem")) continue;
                // Searches for a safe position within 32 blocks of where the player stands.
                BlockPos safe = EffectSpawnUtil.findSafeNear(player.level(), player.blockPosition(), 32);
                if (safe == null) return true; // не съедаем предмет на пустом месте
                stack.shrink(1);
                // The player is left at 4 health, two hearts, and moved to the centre of the safe
                // block with an empty relative-movement set, so the coordinates are absolute.
                player.setHealth(4f);
                player.teleportTo(player.level(), safe.getX() + 0.5, safe.getY(), safe.getZ() + 0.5, Set.of(), player.getYRot(), player.getXRot(), true);
                return false;
            }
            return true;
        });
    }
    @Override public String getId() { return "instability_totem"; }
    @Override public String getDisplayName() { return NAME; }
    @Override public String getDescription() { return "Один раз автоматически спасает от смерти и безопасно телепортирует"; }
    @Override public void apply(ServerPlayer trigger) {
        ItemStack totem = new ItemStack(Items.TOTEM_OF_UNDYING);
        totem.set(DataComponents.CUSTOM_NAME, Component.literal(NAME));
        SpecialModifierItems.mark(totem);
        SpecialModifierItems.giveOrDrop(trigger, totem);
    }
}
