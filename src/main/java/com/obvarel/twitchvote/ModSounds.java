/*
 * Declares one sound event, ghost_sounds, through a deferred register in the mod's namespace. The
 * bus overload attaches that register to a mod bus, and the no-argument overload copies the
 * registered sound into the public field.
 */
package com.obvarel.twitchvote;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, TwitchVoteMod.MOD_ID);
    private static final RegistryObject<SoundEvent> GHOST_SOUNDS_REF = SOUNDS.register("ghost_sounds", () -> SoundEvent.createVariableRangeEvent(TwitchVoteMod.id("ghost_sounds")));
    /**
     * Stays null until the no-argument register() has run and read the value from the registry
     * object.
     */
    public static SoundEvent GHOST_SOUNDS;

    private ModSounds() {
    }

    public static void register(BusGroup modBusGroup) {
        SOUNDS.register(modBusGroup);
    }

    public static void register() {
        GHOST_SOUNDS = GHOST_SOUNDS_REF.get();
    }
}
