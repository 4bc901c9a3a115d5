package net.minecraft.client;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;

/** Stand-in for net.minecraft.client.KeyboardHandler: where the host's key presses and typed characters arrive. */
public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A key event (GLFW_PRESS, GLFW_REPEAT or GLFW_RELEASE): to the open screen, else to the key mappings. */
    public void keyPress(int action, KeyEvent event) {
        boolean down = action != GLFW.GLFW_RELEASE;
        minecraft.getWindow().setKeyDown(event.key(), down);
        if (!down) {
            KeyMapping.set(event.key(), false);
        } else if (minecraft.screen != null) {
            minecraft.screen.keyPressed(event);
        } else {
            KeyMapping.set(event.key(), true);
            if (action == GLFW.GLFW_PRESS) {
                KeyMapping.click(event.key());
            }
        }
    }

    public void charTyped(CharacterEvent event) {
        if (minecraft.screen != null) {
            minecraft.screen.charTyped(event);
        }
    }
}
