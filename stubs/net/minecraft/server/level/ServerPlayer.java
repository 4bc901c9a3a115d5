package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/** Stand-in for net.minecraft.server.level.ServerPlayer (no game here): plain state only. */
public class ServerPlayer extends Player {
}
