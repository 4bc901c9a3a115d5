/*
 * Contract for a vote effect: an id, a display name and apply, plus defaults for everything else.
 * The type set is derived from the id, the localized texts come from EnglishModifierText, and
 * clear is an optional cleanup hook.
 */
package com.obvarel.twitchvote.effect;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public interface WorldEffect {
    String getId();

    String getDisplayName();

    default String getDescription() {
        return "";
    }

    void apply(ServerPlayer target);

    /**
     * Zero is the default for effects that declare no duration.
     */
    default int getActiveDurationSeconds() {
        return 0;
    }

    default int getMaxStacks() {
        // Integer.MAX_VALUE leaves stacking with no practical cap.
        return Integer.MAX_VALUE;
    }

    default Set<ModifierType> getTypes() {
        return ModifierType.classify(getId());
    }

    default String getTypeLabels() {
        // Labels are joined with a bare comma, and an empty type set gives an empty string.
        return getTypes().stream().map(ModifierType::label).collect(Collectors.joining(","));
    }

    default String getLocalizedDisplayName() {
        return EnglishModifierText.name(this);
    }

    default String getLocalizedDescription() {
        return EnglishModifierText.description(this);
    }

    default void clear(MinecraftServer server) {
    }
}
