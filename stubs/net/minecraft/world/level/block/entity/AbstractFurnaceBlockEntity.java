package net.minecraft.world.level.block.entity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity: its slots (0 input, 1 fuel, 2 result)
 * and cooking progress. Fuel burns while there is something to smelt; a smelting takes {@code cookingTotalTime} (200)
 * ticks, counted by {@code cookingTimer}. The level ticks it through {@link #serverTick}. A few vanilla smelting
 * recipes and fuels are kept.
 */
public abstract class AbstractFurnaceBlockEntity extends BlockEntity {
    private static final Map<Item, Item> SMELTING = Map.of(Items.RAW_IRON, Items.IRON_INGOT, Items.BEEF, Items.COOKED_BEEF,
            Items.COD, Items.COOKED_COD, Items.POTATO, Items.BAKED_POTATO);
    private static final Map<Item, Integer> FUEL = Map.of(Items.COAL, 1600, Items.BLAZE_ROD, 2400);
    private final ItemStack[] items = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    private int litTimeRemaining;
    protected int cookingTimer;
    protected int cookingTotalTime;

    protected AbstractFurnaceBlockEntity(BlockPos pos, BlockState blockState) {
        super(pos, blockState);
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    /** Puts a stack in a slot; a different input starts cooking over. */
    public void setItem(int slot, ItemStack stack) {
        if (slot == 0 && !ItemStack.isSameItemSameComponents(stack, items[0])) {
            cookingTotalTime = 200;
            cookingTimer = 0;
        }
        items[slot] = stack;
    }

    /** One tick: the fuel burns down (a new one is lit when there is something to smelt), and cooking advances. */
    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        if (furnace.litTimeRemaining > 0) {
            furnace.litTimeRemaining--;
        }
        Item result = SMELTING.get(furnace.items[0].getItem());
        ItemStack output = furnace.items[2];
        boolean canBurn = result != null
                && (output.isEmpty() || output.is(result) && output.getCount() < output.getMaxStackSize());
        if (furnace.litTimeRemaining == 0 && canBurn && FUEL.containsKey(furnace.items[1].getItem())) {
            furnace.litTimeRemaining = FUEL.get(furnace.items[1].getItem());
            furnace.items[1].shrink(1);
        }
        if (furnace.litTimeRemaining > 0 && canBurn) {
            if (++furnace.cookingTimer == furnace.cookingTotalTime) {
                furnace.cookingTimer = 0;
                furnace.items[0].shrink(1);
                // No experience is stored for the smelting, unlike Minecraft's furnace, which
                // records used recipes for it.
                furnace.items[2] = output.isEmpty() ? new ItemStack(result) : output.copyWithCount(output.getCount() + 1);
            }
        } else {
            furnace.cookingTimer = furnace.litTimeRemaining > 0 ? 0 : Math.max(0, furnace.cookingTimer - 2);
        }
    }
}
