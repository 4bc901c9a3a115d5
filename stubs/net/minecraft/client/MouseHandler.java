package net.minecraft.client;

import net.minecraft.client.input.MouseButtonEvent;

import org.lwjgl.glfw.GLFW;

/** Stand-in for net.minecraft.client.MouseHandler: the pointer (in GUI coordinates), its buttons and wheel. */
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Moves the pointer; with a button held, the open screen gets a drag. */
    public void onMove(double x, double y) {
        if (activeButton != -1 && minecraft.screen != null) {
            minecraft.screen.mouseDragged(new MouseButtonEvent(x, y, activeButton), x - xpos, y - ypos);
        }
        xpos = x;
        ypos = y;
    }

    /** A button event (GLFW_PRESS or GLFW_RELEASE) at the pointer; a press goes to the open screen. */
    public void onButton(int button, int action) {
        if (action != GLFW.GLFW_PRESS) {
            activeButton = -1;
            return;
        }
        activeButton = button;
        if (minecraft.screen != null) {
            minecraft.screen.mouseClicked(new MouseButtonEvent(xpos, ypos, button), false);
        }
    }

    public void onScroll(double horizontal, double vertical) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseScrolled(xpos, ypos, horizontal, vertical);
        }
    }
}
