package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Stand-in for net.minecraft.client.gui.Font: a character advances 6 px (a space 4, thin punctuation 2), lines wrap at word breaks. */
public class Font {
    private static final int ADVANCE = 6;

    public int width(String text) {
        return text.codePoints().map(Font::advance).sum();
    }

    private static int advance(int codePoint) {
        return codePoint == ' ' ? 4 : ".,:;!'|".indexOf(codePoint) >= 0 ? 2 : ADVANCE;
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    /** The longest start of the text no wider than maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        int used = 0;
        while (end < text.length()) {
            used += advance(text.codePointAt(end));
            if (used > maxWidth) {
                break;
            }
            end = text.offsetByCodePoints(end, 1);
        }
        return text.substring(0, end);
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
