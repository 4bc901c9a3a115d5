package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.EquipmentSlot: the hands and the four armor slots. */
public enum EquipmentSlot {
    /**
     * No BODY slot here, unlike Minecraft's enum.
     */
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
