package net.minecraft.client.input;

/** Stand-in for net.minecraft.client.input.MouseButtonEvent (no game here): plain state only. */
public record MouseButtonEvent() implements InputWithModifiers {
}
