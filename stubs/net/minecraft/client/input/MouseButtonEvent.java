package net.minecraft.client.input;

/** Stand-in for net.minecraft.client.input.MouseButtonEvent: a mouse button at a point in GUI coordinates. */
public record MouseButtonEvent(double x, double y, int button) implements InputWithModifiers {
}
