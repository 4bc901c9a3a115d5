/*
 * Static drawing helpers and a button class that share one dark palette with coloured accents.
 * Every shape is built from plain filled rectangles. cutPanel overlaps two border-coloured
 * rectangles and two fill-coloured ones to give corners that look cut off, and panel, card and the
 * button's renderContents all build on it. The four factory methods create the same ModernButton
 * and differ only in its accent colour. Text is drawn with the font from Minecraft.getInstance(),
 * so these helpers run on the client.
 */
package com.obvarel.twitchvote.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

public final class ModernUi {
    /**
     * Colours are ARGB, with alpha in the top byte. SURFACE (0xF2) and CARD (0xE8) are slightly
     * translucent, and the rest are opaque.
     */
    public static final int ORANGE = 0xFFFF9D2E;
    public static final int PURPLE = 0xFFB785FF;
    public static final int GREEN = 0xFF67E480;
    public static final int RED = 0xFFFF626A;
    public static final int TEXT = 0xFFF2F4F8;
    public static final int MUTED = 0xFF929CAD;
    public static final int SURFACE = 0xF20D1017;
    public static final int CARD = 0xE8191E29;
    public static final int BORDER = 0xFF353B49;

    private ModernUi() {
    }

    public static void backdrop(GuiGraphics graphics, int width, int height) {
        // A translucent dark layer that dims whatever is drawn behind the screen.
        graphics.fill(0, 0, width, height, 0x6A05070B);
    }

    public static void panel(
            GuiGraphics graphics,
            int left,
            int top,
            int width,
            int height,
            Component title,
            String subtitle
    ) {
        // The shadow is the same cut shape in translucent black, shifted 4 px right and 6 px down.
        // It is drawn first so the real panel covers all of it except the offset edges.
        cutPanel(graphics, left + 4, top + 6, width, height, 0x52000000, 0x52000000);
        cutPanel(graphics, left, top, width, height, BORDER, SURFACE);
        // A 2 px orange strip sits inside the 5 px corner cuts at the top, with a fainter 1 px
        // line just under it, inset 18 px from each side.
        graphics.fill(left + 5, top + 4, left + width - 5, top + 6, ORANGE);
        graphics.fill(left + 18, top + 6, left + width - 18, top + 7, 0x55FFD166);
        var client = Minecraft.getInstance();
        graphics.drawCenteredString(client.font, title, left + width / 2, top + 13, TEXT);
        // The subtitle is optional: null or blank text skips the second line at top + 28.
        if (subtitle != null && !subtitle.isBlank()) {
            graphics.drawCenteredString(client.font, subtitle, left + width / 2, top + 28, MUTED);
        }
    }

    public static void sectionTitle(GuiGraphics graphics, int x, int y, String title, int accent) {
        var font = Minecraft.getInstance().font;
        // A 3 px wide, 11 px tall accent bar sits to the left of the title, and the title text
        // starts 9 px to the right of x.
        graphics.fill(x, y + 1, x + 3, y + 12, accent);
        graphics.drawString(font, title, x + 9, y + 2, TEXT, true);
    }

    public static void card(GuiGraphics graphics, int left, int top, int width, int height, int accent) {
        cutPanel(graphics, left, top, width, height, 0xFF313846, CARD);
        // The accent stripe runs down the left side at x + 4..7 and stops 4 px short of the top
        // and the bottom.
        graphics.fill(left + 4, top + 4, left + 7, top + height - 4, accent);
    }

    public static void cutPanel(GuiGraphics graphics, int left, int top, int width, int height, int border, int fill) {
        int right = left + width;
        int bottom = top + height;
        // The first two fills form a border-coloured cross: one rectangle of full height inset 5
        // px sideways, and one of full width inset 5 px vertically. Their union is the rectangle
        // with 5x5 corners missing. The two fill rectangles, inset 6/2 and 2/6, leave a 2 px
        // border on the straight edges and a stepped diagonal at each corner. For a 20x20 panel at
        // 0,0 the border covers (5,0)-(15,20) and (0,5)-(20,15), and the fill covers (6,2)-(14,18)
        // and (2,6)-(18,14).
        graphics.fill(left + 5, top, right - 5, bottom, border);
        graphics.fill(left, top + 5, right, bottom - 5, border);
        graphics.fill(left + 6, top + 2, right - 6, bottom - 2, fill);
        graphics.fill(left + 2, top + 6, right - 2, bottom - 6, fill);
    }

    public static ModernButton primary(int x, int y, int width, int height, Component label, Runnable action) {
        return new ModernButton(x, y, width, height, label, action, ORANGE);
    }

    public static ModernButton secondary(int x, int y, int width, int height, Component label, Runnable action) {
        return new ModernButton(x, y, width, height, label, action, 0xFF687386);
    }

    public static ModernButton purple(int x, int y, int width, int height, Component label, Runnable action) {
        return new ModernButton(x, y, width, height, label, action, PURPLE);
    }

    public static ModernButton danger(int x, int y, int width, int height, Component label, Runnable action) {
        return new ModernButton(x, y, width, height, label, action, RED);
    }

    public static final class ModernButton extends AbstractButton {
        private final Runnable action;
        private final int accent;

        private ModernButton(int x, int y, int width, int height, Component label, Runnable action, int accent) {
            super(x, y, width, height, label);
            this.action = action;
            this.accent = accent;
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // The action runs only while the button is active, so disabling it blocks mouse and
            // keyboard presses alike.
            if (active) {
                action.run();
            }
        }

        @Override
        protected void renderContents(GuiGraphics graphics, int mouseX, int mouseY, float tickDelta) {
            // An inactive button uses a grey accent and never gets the hover look. Hover or focus
            // on an active button brightens the border and lightens the fill.
            int activeAccent = active ? accent : 0xFF4A505B;
            int border = isHoveredOrFocused() && active ? brighten(activeAccent) : activeAccent;
            int fill = isHoveredOrFocused() && active ? 0xFF272D38 : 0xFF1C212B;
            cutPanel(graphics, getX(), getY(), width, height, border, fill);
            graphics.fill(getX() + 4, getY() + 4, getX() + 7, getY() + height - 4, activeAccent);
            var font = Minecraft.getInstance().font;
            int color = active ? TEXT : 0xFF747B87;
            String text = getMessage().getString();
            // Text may use the button width minus 18 px, and never less than 8 px. A 140 px button
            // allows 122 px. Longer text is cut to fit that width minus the ellipsis width (at
            // least 1 px), and the ellipsis is appended.
            int maxWidth = Math.max(8, width - 18);
            if (font.width(text) > maxWidth) {
                text = font.plainSubstrByWidth(text, Math.max(1, maxWidth - font.width("…"))) + "…";
            }
            // (height - 8) / 2 centres an 8 px line of text, so a 20 px button draws it 6 px below
            // its top.
            graphics.drawCenteredString(font, text, getX() + width / 2, getY() + (height - 8) / 2, color);
        }

        /**
         * Adds 28 to each channel, caps each at 255 and forces full opacity. RED 0xFFFF626A
         * becomes red 255, green 0x62 + 28 = 0x7E and blue 0x6A + 28 = 0x86, giving 0xFFFF7E86.
         */
        private static int brighten(int color) {
            int red = Math.min(255, ((color >> 16) & 0xff) + 28);
            int green = Math.min(255, ((color >> 8) & 0xff) + 28);
            int blue = Math.min(255, (color & 0xff) + 28);
            return 0xFF000000 | red << 16 | green << 8 | blue;
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            // Screen readers get the standard button narration built from the label.
            defaultButtonNarrationText(output);
        }
    }
}
