package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for com.mojang.blaze3d.platform.Window: its size, GUI scale and (as GLFW would) the keys held down. */
public final class Window {
    private final int width;
    private final int height;
    private final int guiScale;
    /**
     * Changed only by setKeyDown, where Minecraft asks GLFW.
     */
    private final Set<Integer> keysDown = new HashSet<>();

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getGuiScaledWidth() {
        return (width + guiScale - 1) / guiScale;
    }

    public int getGuiScaledHeight() {
        return (height + guiScale - 1) / guiScale;
    }

    /** GLFW's side of a key press or release, which {@link InputConstants#isKeyDown} reads. */
    public void setKeyDown(int key, boolean down) {
        if (down) {
            keysDown.add(key);
        } else {
            keysDown.remove(key);
        }
    }

    boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }
}
