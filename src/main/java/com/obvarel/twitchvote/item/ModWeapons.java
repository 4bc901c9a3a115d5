/*
 * Defines five swords on diamond-tier tool materials that differ in durability, enchantability,
 * damage, speed and rarity, plus a mod creative tab that lists the swords and the ModSpawnEggs
 * eggs. register(BusGroup) attaches the item register, the spawn-egg register and the tab register
 * to the mod bus. The no-arg register() runs after registration and caches the swords into fields
 * and FANTASY_SWORDS. It then runs ModSpawnEggs.register() and adds the swords to the vanilla
 * combat tab. randomSword and isFantasySword read FANTASY_SWORDS, so they depend on that second
 * call.
 */
package com.obvarel.twitchvote.item;

import com.obvarel.twitchvote.TwitchVoteMod;

import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ToolMaterial;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModWeapons {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "twitchvote");
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "twitchvote");

    /**
     * The arguments are durability and enchantment value, so this material lasts 650 uses and has
     * enchantability 18.
     */
    private static final ToolMaterial ICE_MATERIAL = material(650, 18);
    private static final ToolMaterial SCORCH_MATERIAL = material(900, 16);
    private static final ToolMaterial ANGEL_MATERIAL = material(1200, 20);
    private static final ToolMaterial VESTIGE_MATERIAL = material(1600, 12);
    private static final ToolMaterial DUVIRI_MATERIAL = material(2200, 22);

    /**
     * totalDamage is the damage the tooltip should show, and attackSpeed is a modifier on the
     * player's base speed of 4.0. For example, -1.9 gives 2.1 attacks per second.
     */
    public static final RegistryObject<Item> ICE_FANG_REF = sword("ice_fang_sword", ICE_MATERIAL, 5.0F, -1.9F, Rarity.UNCOMMON);
    public static final RegistryObject<Item> RISING_SCORCH_REF = sword("rising_scorch_sword", SCORCH_MATERIAL, 7.0F, -2.2F, Rarity.UNCOMMON);
    public static final RegistryObject<Item> ARC_ANGEL_REF = sword("arc_angel_sword", ANGEL_MATERIAL, 9.0F, -2.4F, Rarity.RARE);
    public static final RegistryObject<Item> VESTIGE_CLEAVER_REF = sword("vestige_cleaver", VESTIGE_MATERIAL, 11.0F, -2.7F, Rarity.RARE);
    public static final RegistryObject<Item> SWORD_OF_DUVIRI_REF = sword("sword_of_the_duviri", DUVIRI_MATERIAL, 14.0F, -3.0F, Rarity.EPIC);

    public static Item ICE_FANG;
    public static Item RISING_SCORCH;
    public static Item ARC_ANGEL;
    public static Item VESTIGE_CLEAVER;
    public static Item SWORD_OF_DUVIRI;
    /**
     * Empty until register() runs.
     */
    public static List<Item> FANTASY_SWORDS = List.of();

    private static final ResourceKey<CreativeModeTab> COMBAT_TAB_KEY =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath("minecraft", "combat"));

    static {
        // Registered in the static initializer so the tab is already queued when TABS is attached
        // in register(BusGroup). The icon and the display items call get() only when the tab is
        // built, after the items exist.
        TABS.register("weapons", () -> CreativeModeTab.builder()
                .icon(() -> new ItemStack(ARC_ANGEL_REF.get()))
                .title(Component.translatable("itemGroup.twitchvote"))
                .displayItems((parameters, output) -> {
                    List.of(
                            ICE_FANG_REF,
                            RISING_SCORCH_REF,
                            ARC_ANGEL_REF,
                            VESTIGE_CLEAVER_REF,
                            SWORD_OF_DUVIRI_REF
                    ).forEach(item -> output.accept(item.get()));
                    // Spawn eggs are read through their registry objects and not through the
                    // cached ModSpawnEggs fields, so the tab does not depend on
                    // ModSpawnEggs.register() having run.
                    List.of(
                            ModSpawnEggs.GOOFY_GOBLIN_SPAWN_EGG_REF,
                            ModSpawnEggs.ARMORED_GRUB_SPAWN_EGG_REF,
                            ModSpawnEggs.VOIDED_SPIDER_SPAWN_EGG_REF,
                            ModSpawnEggs.XENOMORPH_DRONE_SPAWN_EGG_REF
                    ).forEach(item -> output.accept(item.get()));
                })
                .build());
    }

    private ModWeapons() {
    }

    /**
     * Every material shares the diamond incorrect-blocks tag, mining speed 8.0, attack damage
     * bonus 0.0 and the diamond repair tag. Only durability and enchantment value vary.
     */
    private static ToolMaterial material(int durability, int enchantmentValue) {
        return new ToolMaterial(
                BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
                durability,
                8.0F,
                0.0F,
                enchantmentValue,
                ItemTags.DIAMOND_TOOL_MATERIALS
        );
    }

    /**
     * The material bonus is 0.0, so the shown damage is exactly totalDamage. For example, the
     * Sword of the Duviri passes 14.0 - 1.0 = 13.0, and the player's base of 1 brings it back to
     * 14.
     */
    private static RegistryObject<Item> sword(String id, ToolMaterial material, float totalDamage, float attackSpeed, Rarity rarity) {
        return ITEMS.register(id, () -> {
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, TwitchVoteMod.id(id));
            // The player's base attack damage of 1 is added on top of the sword's bonus.
            return new Item(new Item.Properties()
                    .sword(material, totalDamage - 1.0F, attackSpeed)
                    .rarity(rarity)
                    .setId(key));
        });
    }

    /**
     * All three registers must be attached during mod construction, before the registry events
     * fire.
     */
    public static void register(BusGroup modBusGroup) {
        ITEMS.register(modBusGroup);
        ModSpawnEggs.register(modBusGroup);
        TABS.register(modBusGroup);
    }

    public static void register() {
        ICE_FANG = ICE_FANG_REF.get();
        RISING_SCORCH = RISING_SCORCH_REF.get();
        ARC_ANGEL = ARC_ANGEL_REF.get();
        VESTIGE_CLEAVER = VESTIGE_CLEAVER_REF.get();
        SWORD_OF_DUVIRI = SWORD_OF_DUVIRI_REF.get();
        FANTASY_SWORDS = List.of(ICE_FANG, RISING_SCORCH, ARC_ANGEL, VESTIGE_CLEAVER, SWORD_OF_DUVIRI);

        // Chained here so the caller needs only ModWeapons.register() to fill both the sword and
        // the egg fields.
        ModSpawnEggs.register();

        // The swords appear both in the mod tab and in the vanilla combat tab.
        ItemGroupEvents.modifyEntriesEvent(COMBAT_TAB_KEY).register(entries -> FANTASY_SWORDS.forEach(entries::accept));
    }

    /**
     * Uniform pick: nextInt(5) returns 0 to 4, one index per sword. Before register() the list is
     * empty, and nextInt(0) throws IllegalArgumentException.
     */
    public static Item randomSword(RandomSource random) {
        return FANTASY_SWORDS.get(random.nextInt(FANTASY_SWORDS.size()));
    }

    /**
     * stack::is compares the item type only, so a renamed or enchanted stack of one of these
     * swords still matches. Before register() this always returns false.
     */
    public static boolean isFantasySword(ItemStack stack) {
        return FANTASY_SWORDS.stream().anyMatch(stack::is);
    }
}
