package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for net.minecraft.client.gui.components.AbstractSliderButton: a value 0..1 set by clicks and drags. */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event);
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        setValueFromMouse(event);
    }

    /** The knob is 8 px wide, so the value runs over the width less 8. */
    private void setValueFromMouse(MouseButtonEvent event) {
        double old = value;
        value = Math.clamp((event.x() - (getX() + 4)) / (width - 8), 0.0, 1.0);
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
