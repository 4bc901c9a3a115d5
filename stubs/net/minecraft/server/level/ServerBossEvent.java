package net.minecraft.server.level;

import net.minecraft.world.BossEvent;

/** Stand-in for net.minecraft.server.level.ServerBossEvent (no game here): plain state only. */
public class ServerBossEvent extends BossEvent {
}
