package com.mojang.blaze3d.platform;

/** Stand-in for com.mojang.blaze3d.platform.InputConstants (no game here): plain state only. */
public final class InputConstants {
}
