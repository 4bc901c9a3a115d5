package net.minecraft.core.component;

/** Stand-in for net.minecraft.core.component.DataComponents (no game here): plain state only. */
public class DataComponents {
}
