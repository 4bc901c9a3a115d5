/*
 * Drops random food from blocks that players break and exposes a hunger multiplier that grows with
 * the stack count. register hooks the block-break event once, and it reads the shared INSTANCE's
 * layers, which each apply raises.
 */
package com.obvarel.twitchvote.effect;

import java.util.List;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class HungryMinerEffect implements WorldEffect {
    public static final HungryMinerEffect INSTANCE = new HungryMinerEffect();
    /**
     * Pool of possible drops, each picked with equal chance.
     */
    private static final List<net.minecraft.world.item.Item> FOOD = List.of(Items.APPLE, Items.BREAD, Items.CARROT, Items.COOKED_BEEF, Items.BAKED_POTATO);
    private int layers;
    private HungryMinerEffect() {}
    public static void register() {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            // Nothing drops while there are no layers, on the client side, or when
            // StackingRules.roll rejects this break, given the layer count and a base chance of
            // 0.18.
            if (INSTANCE.layers == 0 || world.isClientSide() || !StackingRules.roll(world.random, INSTANCE.layers, 0.18)) return;
            net.minecraft.world.item.Item food = FOOD.get(world.random.nextInt(FOOD.size()));
            // One item is spawned at the centre of the broken block.
            world.addFreshEntity(new ItemEntity(world, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(food)));
        });
    }
    public boolean isActive() { return layers > 0; }
    /**
     * Returns 1 with no layers, otherwise 3 raised to the layer count capped at 3: 1 layer gives
     * 3, 2 give 9, 3 or more give 27.
     */
    public float exhaustionMultiplier() { return layers <= 0 ? 1f : (float)Math.pow(3, Math.min(3, layers)); }
    @Override public String getId() { return "hungry_miner"; }
    @Override public String getDisplayName() { return "Голодный шахтёр"; }
    @Override public String getDescription() { return "Блоки иногда дают еду, но любой расход голода увеличен ×3"; }
    @Override public void apply(ServerPlayer trigger) { layers++; }
    @Override public int getMaxStacks() { return 3; }
    public void tick(MinecraftServer server) {}
}
