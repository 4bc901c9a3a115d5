/*
 * Registers four spawn-egg items in the "twitchvote" namespace, each built lazily from the
 * matching entity type held by ModEntities. register(BusGroup) attaches the deferred item register
 * to the mod bus. The no-arg register() must run after registration, because it resolves each
 * registry object into a plain Item field and into SPAWN_EGGS. It then adds those eggs to the
 * vanilla spawn-eggs creative tab. ModWeapons calls both methods, so it is the usual entry point.
 */
package com.obvarel.twitchvote.item;

import com.obvarel.twitchvote.TwitchVoteMod;
import com.obvarel.twitchvote.entity.ModEntities;

import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSpawnEggs {
    /**
     * Nothing in this register becomes a real item until register(BusGroup) attaches it to the mod
     * bus.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "twitchvote");

    public static final RegistryObject<Item> GOOFY_GOBLIN_SPAWN_EGG_REF = egg("goofy_goblin_spawn_egg", ModEntities.GOOFY_GOBLIN_REF);
    public static final RegistryObject<Item> ARMORED_GRUB_SPAWN_EGG_REF = egg("armored_grub_spawn_egg", ModEntities.ARMORED_GRUB_REF);
    public static final RegistryObject<Item> VOIDED_SPIDER_SPAWN_EGG_REF = egg("voided_spider_spawn_egg", ModEntities.VOIDED_SPIDER_REF);
    public static final RegistryObject<Item> XENOMORPH_DRONE_SPAWN_EGG_REF = egg("xenomorph_drone_spawn_egg", ModEntities.XENOMORPH_DRONE_REF);

    public static Item GOOFY_GOBLIN_SPAWN_EGG;
    public static Item ARMORED_GRUB_SPAWN_EGG;
    public static Item VOIDED_SPIDER_SPAWN_EGG;
    public static Item XENOMORPH_DRONE_SPAWN_EGG;
    /**
     * Starts as an empty immutable list, so code that reads it before register() iterates over
     * nothing instead of hitting null.
     */
    public static List<Item> SPAWN_EGGS = List.of();

    /**
     * Points at the vanilla "minecraft:spawn_eggs" tab, not at a tab of this mod.
     */
    private static final ResourceKey<CreativeModeTab> SPAWN_EGGS_TAB_KEY =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath("minecraft", "spawn_eggs"));

    private ModSpawnEggs() {
    }

    /**
     * The supplier runs only when the item registry fires, so type.get() needs the entity type to
     * be registered by then. The item key is built from the same id string given to
     * ITEMS.register, so the item's own id matches its registry name.
     */
    private static RegistryObject<Item> egg(String id, RegistryObject<? extends EntityType<?>> type) {
        return ITEMS.register(id, () -> {
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, TwitchVoteMod.id(id));
            return new SpawnEggItem(new Item.Properties().spawnEgg(type.get()).setId(key));
        });
    }

    public static void register(BusGroup modBusGroup) {
        ITEMS.register(modBusGroup);
    }

    public static void register() {
        // Each get() needs the item to be registered already, which is why these fields are filled
        // here and not in static initializers.
        GOOFY_GOBLIN_SPAWN_EGG = GOOFY_GOBLIN_SPAWN_EGG_REF.get();
        ARMORED_GRUB_SPAWN_EGG = ARMORED_GRUB_SPAWN_EGG_REF.get();
        VOIDED_SPIDER_SPAWN_EGG = VOIDED_SPIDER_SPAWN_EGG_REF.get();
        XENOMORPH_DRONE_SPAWN_EGG = XENOMORPH_DRONE_SPAWN_EGG_REF.get();
        SPAWN_EGGS = List.of(
                GOOFY_GOBLIN_SPAWN_EGG,
                ARMORED_GRUB_SPAWN_EGG,
                VOIDED_SPIDER_SPAWN_EGG,
                XENOMORPH_DRONE_SPAWN_EGG
        );

        // The listener reads SPAWN_EGGS when the tab is filled, so it sees the list assigned just
        // above.
        ItemGroupEvents.modifyEntriesEvent(SPAWN_EGGS_TAB_KEY).register(entries -> SPAWN_EGGS.forEach(entries::accept));
    }
}
