package net.minecraft.client.input;

/** Stand-in for net.minecraft.client.input.InputWithModifiers: a key or mouse input that can press a button. */
public interface InputWithModifiers {
}
