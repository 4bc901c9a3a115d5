package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

/** Stand-in for net.minecraft.client.KeyMapping: a key's held state and its count of clicks not yet consumed. */
public class KeyMapping {
    private static final Map<Integer, List<KeyMapping>> MAP = new HashMap<>();

    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        MAP.computeIfAbsent(keyCode, ignored -> new ArrayList<>()).add(this);
    }

    /** A press of the key with no screen open: one click for each mapping bound to it. */
    public static void click(int key) {
        MAP.getOrDefault(key, List.of()).forEach(mapping -> mapping.clickCount++);
    }

    /** Every mapping back to whether its key is held in the window. */
    public static void setAll() {
        MAP.forEach((key, mappings) -> mappings.forEach(
                mapping -> mapping.setDown(InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), key))));
    }

    public static void set(int key, boolean down) {
        MAP.getOrDefault(key, List.of()).forEach(mapping -> mapping.setDown(down));
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    public record Category(Identifier id) {
        public static final Category MOVEMENT = new Category(Identifier.withDefaultNamespace("movement"));
        public static final Category INVENTORY = new Category(Identifier.withDefaultNamespace("inventory"));
        public static final Category MISC = new Category(Identifier.withDefaultNamespace("misc"));
    }
}
