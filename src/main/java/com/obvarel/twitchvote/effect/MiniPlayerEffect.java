/*
 * Shrinks players by applying matching scale and interaction-range modifiers whose strength
 * depends on a per-player stack count. apply and restore set the count and update the modifiers at
 * once; tick reapplies them on every call to each online player with a count, since transient
 * modifiers are not saved with the player. clear removes both modifiers from online players and
 * forgets all counts.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MiniPlayerEffect implements WorldEffect {
    public static final MiniPlayerEffect INSTANCE = new MiniPlayerEffect();
    private static final Identifier SCALE_MODIFIER = Identifier.fromNamespaceAndPath("twitchvote", "mini_player_scale");
    private static final Identifier RANGE_MODIFIER = Identifier.fromNamespaceAndPath("twitchvote", "mini_player_range");
    /**
     * Stack count per player UUID; players without an entry are skipped by tick.
     */
    private final Map<UUID, Integer> layers = new HashMap<>();
    private MiniPlayerEffect() {}

    @Override public String getId() { return "mini_player"; }
    @Override public String getDisplayName() { return "Мини-игрок"; }
    @Override public String getDescription() { return "Игрок уменьшается вдвое: хитбокс и дальность атаки тоже уменьшаются вдвое"; }
    @Override public void apply(ServerPlayer player) {
        // merge starts a new player at 1 and adds 1 per later call, returning the new total.
        int stack = this.layers.merge(player.getUUID(), 1, Integer::sum);
        updateAttributes(player, stack);
    }
    public void restore(ServerPlayer player, int stack) {
        // Zero or negative counts are ignored, leaving any existing entry and modifiers as they
        // were.
        if (stack <= 0) {
            return;
        }
        // Overwrites rather than adds, so the player ends up with exactly the given count.
        this.layers.put(player.getUUID(), stack);
        updateAttributes(player, stack);
    }
    public void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Integer stack = this.layers.get(player.getUUID());
            if (stack != null) {
                updateAttributes(player, stack);
            }
        }
    }

    private static void updateAttributes(ServerPlayer player, int stack) {
        // Each stack halves scale and reach: total multiplier 0.5^stack
        double factor = Math.pow(0.5D, stack) - 1.0D;
        AttributeInstance scale = player.getAttribute(Attributes.SCALE);
        AttributeInstance range = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (scale != null) {
            // addOrUpdate replaces the modifier with the same id, so repeated calls from tick
            // never pile up.
            scale.addOrUpdateTransientModifier(new AttributeModifier(SCALE_MODIFIER, factor, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        if (range != null) {
            range.addOrUpdateTransientModifier(new AttributeModifier(RANGE_MODIFIER, factor, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    /**
     * Modifiers come off only players online at this moment; the counts are then dropped for
     * everyone.
     */
    @Override public void clear(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            AttributeInstance scale = player.getAttribute(Attributes.SCALE);
            AttributeInstance range = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
            if (scale != null) scale.removeModifier(SCALE_MODIFIER);
            if (range != null) range.removeModifier(RANGE_MODIFIER);
        }
        this.layers.clear();
    }
}
