package net.minecraft.network.chat;

/** Stand-in for net.minecraft.network.chat.FormattedText: text that can be read as a plain string. */
public interface FormattedText {

    /** The plain text, with translations resolved. */
    String getString();
}
