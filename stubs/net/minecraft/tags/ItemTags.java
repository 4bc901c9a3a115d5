package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

/** Stand-in for net.minecraft.tags.ItemTags: the item tags this project names, with vanilla's members. */
public final class ItemTags {
    public static final TagKey<Item> DIAMOND_TOOL_MATERIALS = TagKey.create(Registries.ITEM, "diamond_tool_materials", "diamond");

    private ItemTags() {}
}
