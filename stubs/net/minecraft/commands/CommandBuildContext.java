package net.minecraft.commands;

/** Stand-in for net.minecraft.commands.CommandBuildContext (no game here): plain state only. */
public interface CommandBuildContext {
}
