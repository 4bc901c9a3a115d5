package com.mojang.brigadier;

/** Stand-in for com.mojang.brigadier.CommandDispatcher (no game here): plain state only. */
public class CommandDispatcher<S> {
}
