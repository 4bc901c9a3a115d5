package net.minecraft.world;

/** Stand-in for net.minecraft.world.InteractionHand: the hand a player uses. */
public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
