package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's ResolvableProfile: a player profile kept on a stack or a mannequin. */
public final class ResolvableProfile {
    private final GameProfile profile;

    private ResolvableProfile(GameProfile profile) {
        this.profile = profile;
    }

    public static ResolvableProfile createResolved(GameProfile profile) {
        return new ResolvableProfile(profile);
    }
}
