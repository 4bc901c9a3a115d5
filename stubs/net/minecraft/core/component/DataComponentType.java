package net.minecraft.core.component;

/** Stand-in for Minecraft's DataComponentType: the key of one kind of data kept on an item stack. */
public final class DataComponentType<T> {
    DataComponentType() {
    }
}
