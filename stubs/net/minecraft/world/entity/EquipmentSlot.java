package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.EquipmentSlot (no game here): plain state only. */
public enum EquipmentSlot {
    ;
}
