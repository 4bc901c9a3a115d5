package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's ItemLore: the extra tooltip lines of a stack. */
public record ItemLore(List<Component> lines) {
}
