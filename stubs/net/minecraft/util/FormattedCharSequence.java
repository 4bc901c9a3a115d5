package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Stand-in for net.minecraft.util.FormattedCharSequence: a line of styled text as the client draws it. */
@FunctionalInterface
public interface FormattedCharSequence {

    /** Feeds each code point to the sink in order; false when the sink stopped early. */
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
                if (!sink.accept(i, style, text.codePointAt(i))) {
                    return false;
                }
            }
            return true;
        };
    }
}
