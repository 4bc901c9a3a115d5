package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for net.minecraft.world.level.block.Block: a kind of block, its one state and what it drops. */
public class Block {
    private final BlockState defaultState;
    private final Supplier<Item> loot;

    /** {@code loot} is the item the block drops, or null to drop its own item (none when it has no block item). */
    public Block(float destroySpeed, boolean hasCollision, boolean replaceable, int lightEmission, Supplier<Item> loot) {
        this.defaultState = new BlockState(this, destroySpeed, hasCollision, replaceable, lightEmission);
        this.loot = loot;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** Drops what the broken block leaves behind as an item entity at the block's centre. */
    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        // Drops one item, from the loot supplier or the block item, where Minecraft rolls the
        // block's loot table.
        Item item = state.getBlock().droppedItem();
        if (item != null) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(item)));
        }
    }

    private Item droppedItem() {
        if (loot != null) {
            return loot.get();
        }
        return BuiltInRegistries.ITEM.stream().filter(item -> item instanceof BlockItem blockItem && blockItem.getBlock() == this)
                .findFirst().orElse(null);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
