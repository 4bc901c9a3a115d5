package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's CreativeModeTabs: the vanilla tabs that mods add entries to, registered as the class loads. */
public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> COMBAT = register("combat");
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = register("spawn_eggs");

    private CreativeModeTabs() {}

    private static ResourceKey<CreativeModeTab> register(String name) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
        // Each tab is registered with no icon and no entries, whereas the game's vanilla tabs
        // carry both.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key, CreativeModeTab.builder()
                .title(Component.translatable("itemGroup." + name)).build());
        return key;
    }
}
