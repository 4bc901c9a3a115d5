package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for net.minecraft.world.entity.player.Player (no game here): plain state only. */
public abstract class Player extends LivingEntity {
}
