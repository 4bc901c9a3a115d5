package net.minecraft.commands;

/** Stand-in for Minecraft's Commands. */
public class Commands {

    public enum CommandSelection {
        ALL, DEDICATED, INTEGRATED
    }
}
