package net.minecraft.server.players;

/** Stand-in for net.minecraft.server.players.PlayerList (no game here): plain state only. */
public class PlayerList {
}
