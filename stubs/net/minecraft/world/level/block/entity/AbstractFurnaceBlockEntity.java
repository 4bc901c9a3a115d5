package net.minecraft.world.level.block.entity;

/** Stand-in for net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity (no game here): plain state only. */
public abstract class AbstractFurnaceBlockEntity extends BlockEntity {
}
