package net.minecraft.client.input;

/** Stand-in for net.minecraft.client.input.KeyEvent: a key (a GLFW key code) pressed. */
public record KeyEvent(int key) implements InputWithModifiers {
}
