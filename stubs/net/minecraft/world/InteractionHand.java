package net.minecraft.world;

/** Stand-in for net.minecraft.world.InteractionHand (no game here): plain state only. */
public enum InteractionHand {
    ;
}
