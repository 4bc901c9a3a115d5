package net.minecraft.client.input;

/** Stand-in for net.minecraft.client.input.CharacterEvent: one typed character. */
public record CharacterEvent(int codepoint) {
}
