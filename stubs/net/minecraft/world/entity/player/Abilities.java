package net.minecraft.world.entity.player;

/** Stand-in for net.minecraft.world.entity.player.Abilities: what the player's game mode allows. */
public class Abilities {
    public boolean invulnerable;
    public boolean instabuild;
}
