/*
 * Counts each player's attacks on living entities and, as each attack is made, sets an
 * attack-damage modifier: every fifth attack gets a large bonus and the others a penalty, both
 * scaled by layer count. The modifier is due for removal one game tick later, and tick takes it
 * off once that time is reached. clear strips the modifier from online players and resets both
 * maps; saveState and loadState carry hit counts through Properties under per-player keys.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class LuckyCritEffect implements WorldEffect {
    public static final LuckyCritEffect INSTANCE = new LuckyCritEffect();
    /**
     * One fixed identifier means each new modifier takes the place of the previous one.
     */
    private static final Identifier DAMAGE_SCALE = Identifier.fromNamespaceAndPath("twitchvote", "lucky_crit_damage");
    /**
     * Attack count per player, saved and loaded so the five-hit rhythm carries over.
     */
    private final Map<UUID, Integer> hits = new HashMap<>();
    /**
     * Game time at which each player's temporary damage modifier is due for removal.
     */
    private final Map<UUID, Long> removeModifierAt = new HashMap<>();
    private int layers;

    private LuckyCritEffect() {
    }

    public static void register() {
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Only server-side attacks by server players on living entities count; attacks on
            // other entities do not advance the counter.
            if (world.isClientSide() || INSTANCE.layers == 0 || !(player instanceof ServerPlayer) || !(entity instanceof LivingEntity)) {
                return InteractionResult.PASS;
            }
            // merge stores 1 on the first attack and adds one afterwards, returning the new total,
            // so attacks 5, 10 and 15 are critical.
            int hit = INSTANCE.hits.merge(player.getUUID(), 1, Integer::sum);
            boolean critical = hit % 5 == 0;
            var damage = player.getAttribute(Attributes.ATTACK_DAMAGE);
            if (damage == null) return InteractionResult.PASS;
            // Removing first keeps only one modifier under this identifier.
            damage.removeModifier(DAMAGE_SCALE);
            // Layers make the reduction harsher, while the critical still grows with stack count.
            damage.addTransientModifier(new AttributeModifier(DAMAGE_SCALE, critical ? 2.0 * INSTANCE.layers : -Math.min(0.8, 0.35 * INSTANCE.layers), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            // Removal is due one tick later, leaving the modifier in place for the attack that
            // triggered this callback.
            INSTANCE.removeModifierAt.put(player.getUUID(), world.getGameTime() + 1L);
            return InteractionResult.PASS;
        });
    }

    @Override
    public String getId() {
        return "lucky_crit";
    }

    @Override
    public String getDisplayName() {
        return "Счастливый крит";
    }

    @Override
    public String getDescription() {
        return "Каждый 5-й удар наносит ×3 урон, остальные удары наносят на 35% меньше";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        // Runs without a layer check, so pending modifiers are removed regardless of layer count.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Long removeAt = removeModifierAt.get(player.getUUID());
            if (removeAt != null && player.level().getGameTime() >= removeAt) {
                var attribute = player.getAttribute(Attributes.ATTACK_DAMAGE);
                if (attribute != null) attribute.removeModifier(DAMAGE_SCALE);
                removeModifierAt.remove(player.getUUID());
            }
        }
    }

    @Override
    public void clear(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            var attribute = player.getAttribute(Attributes.ATTACK_DAMAGE);
            if (attribute != null) attribute.removeModifier(DAMAGE_SCALE);
        }
        hits.clear();
        removeModifierAt.clear();
    }

    public void saveState(Properties properties) {
        // Each key is the prefix plus the player UUID and each value is the decimal count; pending
        // removals are not saved.
        hits.forEach((player, count) -> properties.setProperty("state.lucky_crit.hits." + player, Integer.toString(count)));
    }

    public void loadState(Properties properties) {
        // Existing counts are discarded even when no matching keys are present.
        hits.clear();
        String prefix = "state.lucky_crit.hits.";
        for (String key : properties.stringPropertyNames()) {
            if (!key.startsWith(prefix)) continue;
            try {
                // Negative counts are raised to zero, and a malformed UUID or number throws
                // IllegalArgumentException, which NumberFormatException extends, so that entry is
                // skipped.
                hits.put(UUID.fromString(key.substring(prefix.length())), Math.max(0, Integer.parseInt(properties.getProperty(key))));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
