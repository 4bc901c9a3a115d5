/*
 * Registers only the listed vanilla items, each into the built-in item registry under its
 * minecraft id as the class initialises, so touching any field registers them all; the game
 * registers its full item set.
 */
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownLingeringPotion;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Stand-in for Minecraft's Items: the vanilla items this project names, registered under minecraft: ids as this class loads. */
public final class Items {
    public static final Item AIR = item("air");
    public static final Item IRON_BLOCK = block("iron_block", Blocks.IRON_BLOCK);
    public static final Item GOLD_BLOCK = block("gold_block", Blocks.GOLD_BLOCK);
    public static final Item DIAMOND_BLOCK = block("diamond_block", Blocks.DIAMOND_BLOCK);
    public static final Item EMERALD_BLOCK = block("emerald_block", Blocks.EMERALD_BLOCK);
    public static final Item NETHERITE_BLOCK = block("netherite_block", Blocks.NETHERITE_BLOCK);
    public static final Item ANCIENT_DEBRIS = block("ancient_debris", Blocks.ANCIENT_DEBRIS);
    public static final Item TNT = block("tnt", Blocks.TNT);
    public static final Item TORCH = block("torch", Blocks.TORCH);
    public static final Item LANTERN = block("lantern", Blocks.LANTERN);
    public static final Item NOTE_BLOCK = block("note_block", Blocks.NOTE_BLOCK);
    public static final Item REDSTONE = item("redstone");
    public static final Item WHEAT_SEEDS = register("wheat_seeds", properties -> new BlockItem(Blocks.WHEAT, properties), new Item.Properties());
    public static final Item APPLE = food("apple", 4, 2.4F, false);
    public static final Item BOW = register("bow", BowItem::new, new Item.Properties().durability(384));
    public static final Item ARROW = item("arrow");
    public static final Item FISHING_ROD = register("fishing_rod", FishingRodItem::new, new Item.Properties().durability(64));
    public static final Item FURNACE = block("furnace", Blocks.FURNACE);
    public static final Item COAL = item("coal");
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item COPPER_INGOT = item("copper_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item NETHERITE_INGOT = item("netherite_ingot");
    public static final Item NETHERITE_SCRAP = item("netherite_scrap");
    public static final Item IRON_NUGGET = item("iron_nugget");
    /**
     * Tools, weapons and armour here carry only durability, without the attack damage, mining
     * speed or armour values the game gives them.
     */
    public static final Item WOODEN_PICKAXE = item("wooden_pickaxe", new Item.Properties().durability(59));
    public static final Item IRON_SWORD = item("iron_sword", new Item.Properties().durability(250));
    public static final Item IRON_AXE = item("iron_axe", new Item.Properties().durability(250));
    public static final Item DIAMOND_SWORD = item("diamond_sword", new Item.Properties().durability(1561));
    public static final Item DIAMOND_AXE = item("diamond_axe", new Item.Properties().durability(1561));
    public static final Item NETHERITE_SWORD = item("netherite_sword", new Item.Properties().durability(2031));
    public static final Item NETHERITE_AXE = item("netherite_axe", new Item.Properties().durability(2031));
    public static final Item MUSHROOM_STEW = food("mushroom_stew", 6, 7.2F, true);
    public static final Item FEATHER = item("feather");
    public static final Item BREAD = food("bread", 5, 6.0F, false);
    public static final Item IRON_HELMET = item("iron_helmet", new Item.Properties().durability(165));
    public static final Item IRON_CHESTPLATE = item("iron_chestplate", new Item.Properties().durability(240));
    public static final Item IRON_LEGGINGS = item("iron_leggings", new Item.Properties().durability(225));
    public static final Item IRON_BOOTS = item("iron_boots", new Item.Properties().durability(195));
    public static final Item DIAMOND_HELMET = item("diamond_helmet", new Item.Properties().durability(363));
    public static final Item DIAMOND_CHESTPLATE = item("diamond_chestplate", new Item.Properties().durability(528));
    public static final Item DIAMOND_LEGGINGS = item("diamond_leggings", new Item.Properties().durability(495));
    public static final Item DIAMOND_BOOTS = item("diamond_boots", new Item.Properties().durability(429));
    public static final Item NETHERITE_HELMET = item("netherite_helmet", new Item.Properties().durability(407));
    public static final Item NETHERITE_CHESTPLATE = item("netherite_chestplate", new Item.Properties().durability(592));
    public static final Item NETHERITE_LEGGINGS = item("netherite_leggings", new Item.Properties().durability(555));
    public static final Item NETHERITE_BOOTS = item("netherite_boots", new Item.Properties().durability(481));
    public static final Item PORKCHOP = food("porkchop", 3, 1.8F, false);
    public static final Item COOKED_PORKCHOP = food("cooked_porkchop", 8, 12.8F, false);
    /**
     * Golden apples here give no effects and have no rarity, while in the game eating one grants
     * regeneration and absorption.
     */
    public static final Item GOLDEN_APPLE = item("golden_apple", new Item.Properties().food(new FoodProperties(4, 9.6F, true)));
    public static final Item ENCHANTED_GOLDEN_APPLE = item("enchanted_golden_apple", new Item.Properties().food(new FoodProperties(4, 9.6F, true)));
    /**
     * A plain Item, so this lava bucket places no lava, unlike the game's bucket item.
     */
    public static final Item LAVA_BUCKET = item("lava_bucket", new Item.Properties().stacksTo(1));
    public static final Item EGG = register("egg", EggItem::new, new Item.Properties().stacksTo(16));
    public static final Item CLOCK = item("clock");
    public static final Item GLOW_BERRIES = food("glow_berries", 2, 0.4F, false);
    public static final Item COD = food("cod", 2, 0.4F, false);
    public static final Item SALMON = food("salmon", 2, 0.4F, false);
    public static final Item COOKED_COD = food("cooked_cod", 5, 6.0F, false);
    public static final Item COOKED_SALMON = food("cooked_salmon", 6, 9.6F, false);
    public static final Item BONE = item("bone");
    public static final Item COOKIE = food("cookie", 2, 0.4F, false);
    public static final Item MELON_SLICE = food("melon_slice", 2, 1.2F, false);
    public static final Item DRIED_KELP = food("dried_kelp", 1, 0.6F, false);
    public static final Item BEEF = food("beef", 3, 1.8F, false);
    public static final Item COOKED_BEEF = food("cooked_beef", 8, 12.8F, false);
    public static final Item CHICKEN = food("chicken", 2, 1.2F, false);
    public static final Item COOKED_CHICKEN = food("cooked_chicken", 6, 7.2F, false);
    /**
     * A plain Item here, so using an ender pearl throws nothing, unlike the game.
     */
    public static final Item ENDER_PEARL = item("ender_pearl", new Item.Properties().stacksTo(16));
    public static final Item BLAZE_ROD = item("blaze_rod");
    public static final Item POTION = item("potion", new Item.Properties().stacksTo(1));
    public static final Item SPLASH_POTION = register("splash_potion",
            properties -> new ThrowablePotionItem(properties, ThrownSplashPotion::new), new Item.Properties().stacksTo(1));
    public static final Item LINGERING_POTION = register("lingering_potion",
            properties -> new ThrowablePotionItem(properties, ThrownLingeringPotion::new), new Item.Properties().stacksTo(1));
    public static final Item BLAZE_POWDER = item("blaze_powder");
    public static final Item ENDER_EYE = item("ender_eye");
    public static final Item CARROT = food("carrot", 3, 3.6F, false);
    public static final Item POTATO = food("potato", 1, 0.6F, false);
    public static final Item BAKED_POTATO = food("baked_potato", 5, 6.0F, false);
    public static final Item GOLDEN_CARROT = food("golden_carrot", 6, 14.4F, false);
    public static final Item NETHER_STAR = item("nether_star");
    public static final Item PUMPKIN_PIE = food("pumpkin_pie", 8, 4.8F, false);
    public static final Item ENCHANTED_BOOK = item("enchanted_book", new Item.Properties().stacksTo(1));
    public static final Item RABBIT = food("rabbit", 3, 1.8F, false);
    public static final Item COOKED_RABBIT = food("cooked_rabbit", 5, 6.0F, false);
    public static final Item RABBIT_STEW = food("rabbit_stew", 10, 12.0F, true);
    public static final Item MUTTON = food("mutton", 2, 1.2F, false);
    public static final Item COOKED_MUTTON = food("cooked_mutton", 6, 9.6F, false);
    public static final Item BEETROOT = food("beetroot", 1, 1.2F, false);
    public static final Item BEETROOT_SOUP = food("beetroot_soup", 6, 7.2F, true);
    public static final Item TOTEM_OF_UNDYING = item("totem_of_undying", new Item.Properties().stacksTo(1));
    public static final Item NAUTILUS_SHELL = item("nautilus_shell");
    public static final Item HEART_OF_THE_SEA = item("heart_of_the_sea");
    /**
     * A plain Item here, so the crossbow cannot load or fire, unlike the game's crossbow item.
     */
    public static final Item CROSSBOW = item("crossbow", new Item.Properties().durability(465));
    public static final Item SWEET_BERRIES = food("sweet_berries", 2, 0.4F, false);
    public static final Item HONEY_BOTTLE = item("honey_bottle", new Item.Properties().stacksTo(16).food(new FoodProperties(6, 1.2F, false)));
    public static final Item ECHO_SHARD = item("echo_shard");

    private Items() {
    }

    private static Item item(String name) {
        return item(name, new Item.Properties());
    }

    private static Item item(String name, Item.Properties properties) {
        return register(name, Item::new, properties);
    }

    private static Item food(String name, int nutrition, float saturation, boolean bowl) {
        Item.Properties properties = new Item.Properties().food(new FoodProperties(nutrition, saturation, false));
        // The bowl flag only limits stacking to one; in the game, eating a stew also leaves a bowl
        // behind.
        return item(name, bowl ? properties.stacksTo(1) : properties);
    }

    private static Item block(String name, Block block) {
        return register(name, properties -> new BlockItem(block, properties), new Item.Properties().useBlockDescriptionPrefix());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
}
