/*
 * Every 600 overworld ticks while at least one layer is applied, each online player gets one
 * random inventory slot rolled on. A nonempty slot is hit with a 1 in 4 chance: damageable items
 * lose durability and break at their limit, other stacks lose items, both scaled by the layer
 * count.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class MeltingInventoryEffect implements WorldEffect {
    public static final MeltingInventoryEffect INSTANCE = new MeltingInventoryEffect();
    private int layers;
    private MeltingInventoryEffect() {}

    @Override public String getId() { return "melting_inventory"; }
    @Override public String getDisplayName() { return "Плавящийся инвентарь"; }
    @Override public String getDescription() { return "Предметы со временем теряют прочность, а остальные иногда исчезают"; }
    @Override public void apply(ServerPlayer player) { this.layers++; }

    public void tick(MinecraftServer server) {
        if (this.layers == 0 || server.overworld().getGameTime() % 600L != 0L) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            int slot = player.level().random.nextInt(player.getInventory().getContainerSize());
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.isEmpty() || player.level().random.nextInt(4) != 0) {
                continue;
            }
            if (stack.isDamageableItem()) {
                // Each layer adds 8 damage, e.g. 3 layers add 24; reaching max damage removes the
                // item instead of storing the value.
                int damage = stack.getDamageValue() + Math.max(1, 8 * this.layers);
                if (damage >= stack.getMaxDamage()) {
                    stack.shrink(1);
                } else {
                    stack.setDamageValue(damage);
                }
            } else {
                // One item per layer, never more than the stack holds: 64 items with 2 layers
                // become 62.
                stack.shrink(Math.min(stack.getCount(), this.layers));
            }
        }
    }
}
