/*
 * Each block has one state and a fixed hardness, and blocks made by solid() drop their own block
 * item when one is registered, whatever the tool; in vanilla, coal, copper, gold and lapis ore,
 * stone, grass, glass and leaves drop other things or nothing.
 */
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Stand-in for net.minecraft.world.level.block.Blocks: the vanilla blocks this project names, registered on load. */
public final class Blocks {
    public static final Block AIR = register("air", new Block(0.0F, false, true, 0, null));
    public static final Block ANCIENT_DEBRIS = solid("ancient_debris", 30.0F);
    public static final Block ANVIL = solid("anvil", 5.0F);
    public static final Block BRICKS = solid("bricks", 2.0F);
    public static final Block CHEST = solid("chest", 2.5F);
    public static final Block COAL_ORE = solid("coal_ore", 3.0F);
    public static final Block COBBLESTONE = solid("cobblestone", 2.0F);
    public static final Block COPPER_ORE = solid("copper_ore", 3.0F);
    public static final Block DIRT = solid("dirt", 0.5F);
    public static final Block DEEPSLATE_DIAMOND_ORE = ore("deepslate_diamond_ore", 4.5F, () -> Items.DIAMOND);
    public static final Block DIAMOND_BLOCK = solid("diamond_block", 5.0F);
    public static final Block DIAMOND_ORE = ore("diamond_ore", 3.0F, () -> Items.DIAMOND);
    public static final Block EMERALD_BLOCK = solid("emerald_block", 5.0F);
    public static final Block EMERALD_ORE = ore("emerald_ore", 3.0F, () -> Items.EMERALD);
    public static final Block FARMLAND = solid("farmland", 0.6F);
    public static final Block FURNACE = register("furnace", new FurnaceBlock());
    public static final Block GLASS = solid("glass", 0.3F);
    public static final Block GOLD_BLOCK = solid("gold_block", 3.0F);
    public static final Block GOLD_ORE = solid("gold_ore", 3.0F);
    public static final Block GRASS_BLOCK = solid("grass_block", 0.6F);
    public static final Block GRAVEL = solid("gravel", 0.6F);
    public static final Block IRON_BLOCK = solid("iron_block", 5.0F);
    public static final Block IRON_ORE = ore("iron_ore", 3.0F, () -> Items.RAW_IRON);
    public static final Block LANTERN = register("lantern", new Block(3.5F, true, false, 15, null));
    public static final Block LAPIS_ORE = solid("lapis_ore", 3.0F);
    public static final Block LAVA = register("lava", new Block(100.0F, false, true, 15, null));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(0.5F, true, false, 3, null));
    public static final Block NETHERITE_BLOCK = solid("netherite_block", 50.0F);
    public static final Block NOTE_BLOCK = solid("note_block", 0.8F);
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock());
    public static final Block OAK_LEAVES = solid("oak_leaves", 0.2F);
    public static final Block OAK_LOG = solid("oak_log", 2.0F);
    public static final Block OAK_PLANKS = solid("oak_planks", 2.0F);
    public static final Block REDSTONE_BLOCK = solid("redstone_block", 5.0F);
    /**
     * One redstone per break here, where vanilla redstone ore drops four or five.
     */
    public static final Block REDSTONE_ORE = ore("redstone_ore", 3.0F, () -> Items.REDSTONE);
    public static final Block SAND = solid("sand", 0.5F);
    public static final Block STONE = solid("stone", 1.5F);
    public static final Block TNT = solid("tnt", 0.0F);
    public static final Block TORCH = register("torch", new Block(0.0F, false, false, 14, null));
    public static final Block TRAPPED_CHEST = solid("trapped_chest", 2.5F);
    public static final Block WHEAT = register("wheat", new Block(0.0F, false, false, 0, null));

    private Blocks() {}

    private static Block solid(String name, float destroySpeed) {
        return register(name, new Block(destroySpeed, true, false, 0, null));
    }

    private static Block ore(String name, float destroySpeed, Supplier<Item> loot) {
        return register(name, new Block(destroySpeed, true, false, 0, loot));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
