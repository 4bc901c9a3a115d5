package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

/** Stand-in for net.minecraft.tags.BlockTags: the block tags this project checks, with vanilla's members. */
public final class BlockTags {
    public static final TagKey<Block> COAL_ORES = create("coal_ores", "coal_ore", "deepslate_coal_ore");
    public static final TagKey<Block> COPPER_ORES = create("copper_ores", "copper_ore", "deepslate_copper_ore");
    public static final TagKey<Block> DIAMOND_ORES = create("diamond_ores", "diamond_ore", "deepslate_diamond_ore");
    public static final TagKey<Block> EMERALD_ORES = create("emerald_ores", "emerald_ore", "deepslate_emerald_ore");
    public static final TagKey<Block> GOLD_ORES = create("gold_ores", "gold_ore", "nether_gold_ore", "deepslate_gold_ore");
    public static final TagKey<Block> IRON_ORES = create("iron_ores", "iron_ore", "deepslate_iron_ore");
    public static final TagKey<Block> LAPIS_ORES = create("lapis_ores", "lapis_ore", "deepslate_lapis_ore");
    public static final TagKey<Block> REDSTONE_ORES = create("redstone_ores", "redstone_ore", "deepslate_redstone_ore");
    /** Empty in vanilla: a diamond tool mines every block. */
    public static final TagKey<Block> INCORRECT_FOR_DIAMOND_TOOL = create("incorrect_for_diamond_tool");

    private BlockTags() {}

    /**
     * Members are fixed here when the tag is declared, while the game's TagKey holds only the
     * registry and name and takes its members from data packs, which can change them.
     */
    private static TagKey<Block> create(String name, String... members) {
        return TagKey.create(Registries.BLOCK, name, members);
    }
}
