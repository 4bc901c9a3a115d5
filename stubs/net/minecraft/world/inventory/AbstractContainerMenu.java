package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's AbstractContainerMenu: the slots of an open menu. */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }
}
