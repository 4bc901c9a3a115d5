/*
 * isKeyDown here reads only keys set through Window.setKeyDown instead of asking GLFW, and Type
 * lacks SCANCODE and MOUSE.
 */
package com.mojang.blaze3d.platform;

/** Stand-in for com.mojang.blaze3d.platform.InputConstants: GLFW key codes and the key state of the window. */
public final class InputConstants {
    public static final int KEY_A = 65;
    public static final int KEY_D = 68;
    public static final int KEY_E = 69;
    public static final int KEY_S = 83;
    public static final int KEY_W = 87;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_DELETE = 261;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;

    private InputConstants() {}

    public static boolean isKeyDown(Window window, int key) {
        return window.isKeyDown(key);
    }

    public enum Type {
        KEYSYM
    }
}
