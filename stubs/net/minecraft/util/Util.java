package net.minecraft.util;

/** Stand-in for net.minecraft.util.Util (no game here): plain state only. */
public class Util {
}
