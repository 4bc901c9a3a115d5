package net.minecraft.world.item.component;

/** Stand-in for net.minecraft.world.item.component.ResolvableProfile (no game here): plain state only. */
public class ResolvableProfile {
}
