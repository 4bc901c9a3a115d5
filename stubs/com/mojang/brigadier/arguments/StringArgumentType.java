package com.mojang.brigadier.arguments;

/** Stand-in for com.mojang.brigadier.arguments.StringArgumentType (no game here): plain state only. */
public class StringArgumentType {
}
