/*
 * A modal yes/no dialog that does not pause the game and reports the player's choice through a
 * Boolean callback, at most once. init places an accept button (red accent) and a cancel button,
 * and render rebuilds the same centred geometry to draw the backdrop, the panel and the wrapped
 * description under them. Accept, cancel and closing the screen all go through resolve, and its
 * flag lets only the first of these reach the callback.
 */
package com.obvarel.twitchvote.client;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class ModernConfirmScreen extends Screen {
    private final Consumer<Boolean> result;
    private final Component description;
    private final Component acceptLabel;
    private final Component cancelLabel;
    /**
     * Set before the callback runs, so a second click or a later onClose after an answer does
     * nothing.
     */
    private boolean resolved;

    public ModernConfirmScreen(
            Consumer<Boolean> result,
            Component title,
            Component description,
            Component acceptLabel,
            Component cancelLabel
    ) {
        super(title);
        this.result = result;
        this.description = description;
        this.acceptLabel = acceptLabel;
        this.cancelLabel = cancelLabel;
    }

    @Override
    protected void init() {
        // The panel is capped at 390 px and keeps 10 px free on each side of narrow windows, so a
        // 300 px window gives width 280 and left 10. render repeats this formula so the buttons
        // stay aligned with the panel.
        int width = Math.min(390, this.width - 20);
        int left = (this.width - width) / 2;
        int top = this.height / 2 - 72;
        addRenderableWidget(ModernUi.danger(left + 42, top + 105, 140, 20, acceptLabel, () -> resolve(true)));
        // width - 182 is 42 px in from the right edge minus the 140 px button width, which mirrors
        // the accept button's 42 px inset from the left.
        addRenderableWidget(ModernUi.secondary(left + width - 182, top + 105, 140, 20, cancelLabel, () -> resolve(false)));
    }

    private void resolve(boolean value) {
        if (!resolved) {
            resolved = true;
            result.accept(value);
        }
    }

    @Override
    public void onClose() {
        // Escape or any other close counts as cancel unless an answer was already given. There is
        // no super call, so leaving this screen is up to the callback.
        resolve(false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float timeSinceLastTick) {
        int width = Math.min(390, this.width - 20);
        int left = (this.width - width) / 2;
        int top = this.height / 2 - 72;
        ModernUi.backdrop(graphics, this.width, this.height);
        ModernUi.panel(graphics, left, top, width, 145, title, UiLanguage.text(
                "Требуется подтверждение", "Confirmation required"));

        // The description wraps at 21 px inside each panel edge. Only the first four lines are
        // drawn, each centred and 12 px apart from top + 54, and the rest are dropped.
        List<FormattedCharSequence> lines = font.split(description, width - 42);
        for (int i = 0; i < Math.min(4, lines.size()); i++) {
            int lineWidth = font.width(lines.get(i));
            graphics.drawString(
                    font, lines.get(i), left + (width - lineWidth) / 2, top + 54 + i * 12,
                    0xFFC9CFD9, false
            );
        }
        // Called last so the buttons draw on top of the panel.
        super.render(graphics, mouseX, mouseY, timeSinceLastTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
