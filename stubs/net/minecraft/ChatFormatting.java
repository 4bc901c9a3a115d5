package net.minecraft;

/** Stand-in for net.minecraft.ChatFormatting: the chat colours and formats the code names. */
public enum ChatFormatting {
    DARK_RED, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, BOLD;

    public boolean isColor() {
        return this != BOLD;
    }
}
