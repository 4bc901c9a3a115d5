package net.minecraft.commands;

/** Stand-in for net.minecraft.commands.CommandSourceStack (no game here): plain state only. */
public class CommandSourceStack {
}
