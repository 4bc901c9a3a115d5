/*
 * Every 200 overworld ticks, gives random inventory items one random enchantment at level 1 to 3,
 * with no compatibility check, capped per player by the layer count.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class EnchantmentGreedEffect implements WorldEffect {
    public static final EnchantmentGreedEffect INSTANCE = new EnchantmentGreedEffect();
    private int layers;

    private EnchantmentGreedEffect() {
    }

    @Override public String getId() { return "enchantment_greed"; }
    @Override public String getDisplayName() { return "Жадность энчанта"; }
    @Override public String getDescription() { return "Предметы получают случайные, даже несовместимые, зачары"; }
    @Override public void apply(ServerPlayer player) { layers++; }

    public void tick(MinecraftServer server) {
        // Overworld game time drives the timing, so the ten-second cadence (at 20 ticks per
        // second) is the same in every dimension.
        if (layers == 0 || server.overworld().getGameTime() % 200 != 0) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            int enchanted = 0;
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                ItemStack stack = player.getInventory().getItem(slot);
                if (stack.isEmpty() || !StackingRules.roll(player.level().random, layers, 0.20)) continue;
                var registry = player.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
                var enchantment = registry.getRandom(player.level().random).orElse(null);
                if (enchantment == null) continue;
                // nextInt(3) yields 0 to 2, so levels run from 1 to 3. set replaces any level the
                // item already had for that enchantment.
                EnchantmentHelper.updateEnchantments(stack, mutable -> mutable.set(enchantment, 1 + player.level().random.nextInt(3)));
                enchanted++;
                // Slots are scanned upward from 0, so with one layer the first successful roll
                // ends that player's pass.
                if (enchanted >= layers) break;
            }
        }
    }
}
