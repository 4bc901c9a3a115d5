/*
 * Collects key mappings in one static list in registration order; registerKeyBinding returns its
 * argument unchanged, and mappings hands out the live list itself, not a copy.
 */
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    private KeyBindingHelper() {}

    public static KeyMapping registerKeyBinding(KeyMapping mapping) {
        MAPPINGS.add(mapping);
        return mapping;
    }

    public static List<KeyMapping> mappings() {
        return MAPPINGS;
    }
}
