package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** Stand-in for net.minecraft.sounds.SoundEvent: a sound, named by its id. */
public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        // Keeps no range, unlike vanilla's optional fixed range.
        return new SoundEvent(location);
    }
}
