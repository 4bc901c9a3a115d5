package net.minecraft;

/** Stand-in for net.minecraft.ChatFormatting (no game here): plain state only. */
public enum ChatFormatting {
    ;
}
