package net.minecraft.client.input;

/** Stand-in for net.minecraft.client.input.InputWithModifiers (no game here): plain state only. */
public interface InputWithModifiers {
}
