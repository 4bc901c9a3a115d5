package net.minecraft.world.item.context;

/** Stand-in for net.minecraft.world.item.context.UseOnContext (no game here): plain state only. */
public class UseOnContext {
}
