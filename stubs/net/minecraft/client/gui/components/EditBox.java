package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for net.minecraft.client.gui.components.EditBox: a text value with a cursor, edited while focused. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValue(value);
        }
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !active) {
            return false;
        }
        String typed = Character.toString(event.codepoint());
        if (value.length() + typed.length() <= maxLength) {
            value = value.substring(0, cursorPos) + typed + value.substring(cursorPos);
            cursorPos += typed.length();
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || !active) {
            return false;
        }
        switch (event.key()) {
            case InputConstants.KEY_BACKSPACE -> {
                if (cursorPos > 0) {
                    value = value.substring(0, cursorPos - 1) + value.substring(cursorPos);
                    cursorPos--;
                }
            }
            case InputConstants.KEY_DELETE -> {
                if (cursorPos < value.length()) {
                    value = value.substring(0, cursorPos) + value.substring(cursorPos + 1);
                }
            }
            case InputConstants.KEY_LEFT -> cursorPos = Math.max(0, cursorPos - 1);
            case InputConstants.KEY_RIGHT -> cursorPos = Math.min(value.length(), cursorPos + 1);
            default -> {
                return false;
            }
        }
        return true;
    }

    /** The frame, then the value as far as it fits, or the hint while empty and unfocused. */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? -1 : -6250336);
        graphics.fill(getX(), getY(), getX() + width, getY() + height, -16777216);
        int textY = getY() + (height - 8) / 2;
        if (value.isEmpty() && !isFocused() && hint != null) {
            graphics.drawString(font, font.plainSubstrByWidth(hint.getString(), width - 8), getX() + 4, textY, -8355712);
        } else {
            graphics.drawString(font, font.plainSubstrByWidth(value, width - 8), getX() + 4, textY, 14737632);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, Component.literal(value));
    }
}
