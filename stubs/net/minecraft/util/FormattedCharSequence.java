package net.minecraft.util;

/** Stand-in for net.minecraft.util.FormattedCharSequence (no game here): plain state only. */
public interface FormattedCharSequence {
}
