package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Stand-in for net.minecraft.client.gui.Font: every character advances 6 px, lines wrap at word breaks. */
public class Font {
    private static final int ADVANCE = 6;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    /** The longest start of the text no wider than maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.min(text.codePointCount(0, text.length()), Math.max(0, maxWidth / ADVANCE));
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** The text wrapped into lines no wider than maxWidth: at spaces, or inside a word longer than a line. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth || line.isEmpty()) {
                    line = joined;
                } else {
                    lines.add(FormattedCharSequence.forward(line, Style.EMPTY));
                    line = word;
                }
                while (width(line) > maxWidth && line.length() > 1) {
                    String head = plainSubstrByWidth(line, maxWidth);
                    head = head.isEmpty() ? line.substring(0, line.offsetByCodePoints(0, 1)) : head;
                    lines.add(FormattedCharSequence.forward(head, Style.EMPTY));
                    line = line.substring(head.length());
                }
            }
            lines.add(FormattedCharSequence.forward(line, Style.EMPTY));
        }
        return lines;
    }

    static String plain(FormattedCharSequence text) {
        StringBuilder builder = new StringBuilder();
        text.accept((position, style, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        return builder.toString();
    }
}
