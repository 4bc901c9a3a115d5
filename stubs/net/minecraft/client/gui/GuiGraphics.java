package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Stand-in for net.minecraft.client.gui.GuiGraphics: nothing is drawn; each text, fill and item is recorded,
 * at its position after the current pose, in the order drawn.
 */
public class GuiGraphics {
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f from = at(x1, y1);
        Vector2f to = at(x2, y2);
        drawn.add(new Fill(Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y), color));
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector2f position = at(x, y);
        drawn.add(new Text(text, Math.round(position.x), Math.round(position.y), color, shadow));
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawString(font, Font.plain(text), x, y, color, true);
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        drawString(font, Font.plain(text), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        Vector2f position = at(x, y);
        drawn.add(new Item(stack, Math.round(position.x), Math.round(position.y)));
    }

    private Vector2f at(float x, float y) {
        return pose.transformPosition(x, y, new Vector2f());
    }

    /** One recorded drawing. */
    public interface Drawn {
    }

    public record Text(String text, int x, int y, int color, boolean shadow) implements Drawn {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) implements Drawn {
    }

    public record Item(ItemStack stack, int x, int y) implements Drawn {
    }
}
