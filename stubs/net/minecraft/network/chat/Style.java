package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Stand-in for net.minecraft.network.chat.Style: the colour (null for the default) and boldness of a text. */
public record Style(ChatFormatting color, boolean bold) {
    public static final Style EMPTY = new Style(null, false);

    /** A colour replaces the colour; BOLD makes the text bold. */
    public Style applyFormat(ChatFormatting format) {
        // Any format that is not a colour sets bold here; the game sets that format's own flag,
        // and RESET clears the style.
        return format.isColor() ? new Style(format, bold) : new Style(color, true);
    }
}
