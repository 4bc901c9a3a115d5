package net.minecraft.client.gui.narration;

/** Stand-in for net.minecraft.client.gui.narration.NarratedElementType: the kind of a narrated part. */
public enum NarratedElementType {
    TITLE
}
