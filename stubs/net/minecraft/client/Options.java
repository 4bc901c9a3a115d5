package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** Stand-in for net.minecraft.client.Options: the vanilla key mappings the mod and the client read. */
public class Options {
    public final KeyMapping keyUp = key("key.forward", InputConstants.KEY_W, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = key("key.left", InputConstants.KEY_A, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = key("key.back", InputConstants.KEY_S, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = key("key.right", InputConstants.KEY_D, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyInventory = key("key.inventory", InputConstants.KEY_E, KeyMapping.Category.INVENTORY);

    private static KeyMapping key(String name, int keyCode, KeyMapping.Category category) {
        return new KeyMapping(name, InputConstants.Type.KEYSYM, keyCode, category);
    }
}
