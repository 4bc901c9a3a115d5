package net.minecraft.server.level;

import net.minecraft.world.level.Level;

/** Stand-in for net.minecraft.server.level.ServerLevel (no game here): plain state only. */
public class ServerLevel extends Level {
}
