package net.minecraft.world;

/** Stand-in for net.minecraft.world.InteractionResult: the outcome of a use or an attack. */
public sealed interface InteractionResult {
    /**
     * Vanilla also has CONSUME and SUCCESS_SERVER.
     */
    Success SUCCESS = new Success();
    Pass PASS = new Pass();
    Fail FAIL = new Fail();

    record Success() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }

    record Fail() implements InteractionResult {
    }
}
