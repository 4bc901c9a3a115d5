package com.mojang.brigadier.context;

/** Stand-in for com.mojang.brigadier.context.CommandContext (no game here): plain state only. */
public class CommandContext<S> {
}
