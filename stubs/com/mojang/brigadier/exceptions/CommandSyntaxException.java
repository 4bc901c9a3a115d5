package com.mojang.brigadier.exceptions;

/** Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException (no game here): plain state only. */
public class CommandSyntaxException extends Exception {
}
