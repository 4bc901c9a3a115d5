/*
 * Reacts to food eaten once the effect has at least one layer: meat gives Strength plus extra
 * hunger drain, vegetables give Regeneration, and sweets give Speed followed later by Weakness.
 * onFoodConsumed keeps each player's last food item, repeat count and meal time, so eating the
 * same item again within 6000 ticks lowers the effect's strength. It also records meat drain
 * windows and weakness start times, which tick then works through: every 20 ticks it drains hunger
 * during meat windows, and it applies Weakness once a sweet's time has passed. Each apply adds one
 * layer, which raises amplifiers and hunger costs.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Алхимический метаболизм: еда меняет статусы, повторная еда и сахарный спад меняют их цену. */
public final class AlchemicalMetabolismEffect implements WorldEffect {
    public static final AlchemicalMetabolismEffect INSTANCE = new AlchemicalMetabolismEffect();
    private static final Set<Item> MEAT = Set.of(Items.BEEF, Items.COOKED_BEEF, Items.PORKCHOP, Items.COOKED_PORKCHOP,
            Items.CHICKEN, Items.COOKED_CHICKEN, Items.MUTTON, Items.COOKED_MUTTON, Items.RABBIT, Items.COOKED_RABBIT,
            Items.COD, Items.COOKED_COD, Items.SALMON, Items.COOKED_SALMON, Items.RABBIT_STEW);
    private static final Set<Item> VEGETABLES = Set.of(Items.CARROT, Items.POTATO, Items.BAKED_POTATO, Items.BEETROOT,
            Items.DRIED_KELP, Items.MELON_SLICE, Items.GOLDEN_CARROT, Items.BEETROOT_SOUP, Items.MUSHROOM_STEW);
    private static final Set<Item> SWEETS = Set.of(Items.COOKIE, Items.PUMPKIN_PIE, Items.HONEY_BOTTLE,
            Items.SWEET_BERRIES, Items.GLOW_BERRIES);
    /**
     * Per-player tracking maps keyed by UUID; onFoodConsumed fills them and tick removes entries
     * as their times pass.
     */
    private final Map<UUID, Item> lastFood = new HashMap<>();
    private final Map<UUID, Integer> repetitions = new HashMap<>();
    private final Map<UUID, Long> lastConsumedAt = new HashMap<>();
    private final Map<UUID, Long> weaknessAt = new HashMap<>();
    private final Map<UUID, Long> meatBoostUntil = new HashMap<>();
    /**
     * Only apply changes this, by incrementing it; clear empties the maps but leaves the count as
     * it is.
     */
    private int layers;

    private AlchemicalMetabolismEffect() {}

    @Override public String getId() { return "alchemical_metabolism"; }
    @Override public String getDisplayName() { return "Алхимический метаболизм"; }
    @Override public String getDescription() { return "Мясо усиливает урон и голод, овощи лечат, сладости ускоряют с последующей слабостью; одинаковая еда постепенно теряет эффективность"; }
    @Override public void apply(ServerPlayer player) { layers++; }

    public void onFoodConsumed(ServerPlayer player, ItemStack consumed) {
        // Does nothing before the first apply, and ignores empty stacks and items without a food
        // component.
        if (layers <= 0 || consumed.isEmpty() || consumed.get(DataComponents.FOOD) == null) return;
        Item item = consumed.getItem();
        UUID id = player.getUUID();
        long now = player.level().getGameTime();
        // A repeat means the same item within 6000 ticks of the previous meal; a first meal fails
        // the check because no last food is stored yet.
        boolean recentSame = lastFood.get(id) == item && now - lastConsumedAt.getOrDefault(id, 0L) <= 6000L;
        int repeat = recentSame ? repetitions.getOrDefault(id, 0) + 1 : 0;
        lastFood.put(id, item);
        // The stored count stops at 8, so repeat reaches at most 9, which is already at the
        // efficiency floor.
        repetitions.put(id, Math.min(8, repeat));
        lastConsumedAt.put(id, now);
        // Each repeat costs 15% with a floor of 25%: repeat 0 gives 1.0, repeat 2 gives 0.7, and
        // repeat 5 or more gives 0.25.
        float efficiency = Math.max(0.25f, 1.0f - repeat * 0.15f);
        // One layer gives amplifier 0 (level I); four or more layers give amplifier 3 (level IV).
        int level = Math.min(3, layers - 1);
        // Food outside the three sets still updates the repeat tracking above but gets no effect
        // and no message.
        if (MEAT.contains(item)) {
            // Example: at efficiency 0.7 Strength lasts round(280) = 280 ticks, and the hunger
            // window below ends at the same tick.
            int duration = Math.max(60, Math.round(400 * efficiency));
            player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, duration, level));
            // Immediate exhaustion of 3 plus one per layer, e.g. 4 with one layer; tick adds more
            // while the window is open.
            player.causeFoodExhaustion(3.0f + layers);
            meatBoostUntil.put(id, now + duration);
            notify(player, "Мясной разгон: сила, но голод расходуется быстрее", efficiency);
        } else if (VEGETABLES.contains(item)) {
            // Example: at 0.85 efficiency Regeneration lasts round(153) = 153 ticks.
            int duration = Math.max(40, Math.round(180 * efficiency));
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, duration, level));
            notify(player, "Овощное восстановление: регенерация", efficiency);
        } else if (SWEETS.contains(item)) {
            int duration = Math.max(60, Math.round(360 * efficiency));
            player.addEffect(new MobEffectInstance(MobEffects.SPEED, duration, level));
            // Weakness is due when Speed runs out; tick applies it at that point.
            weaknessAt.put(id, player.level().getGameTime() + duration);
            notify(player, "Сахарный разгон: скорость, затем слабость", efficiency);
        }
    }

    public void tick(MinecraftServer server) {
        if (layers <= 0) return;
        long now = server.overworld().getGameTime();
        // Runs once every 20 ticks by overworld time, while each expiry is checked against the
        // player's own level time.
        if (now % 20L == 0L) {
            // Пока действует мясной разгон, голод расходуется быстрее.
            Iterator<Map.Entry<UUID, Long>> boosts = meatBoostUntil.entrySet().iterator();
            while (boosts.hasNext()) {
                Map.Entry<UUID, Long> boost = boosts.next();
                ServerPlayer player = server.getPlayerList().getPlayer(boost.getKey());
                // Entries for offline players stay until they are online again or clear runs.
                if (player == null) continue;
                // An expired window is removed; otherwise the player gets 0.35 exhaustion per
                // layer, e.g. 0.7 per second with two layers.
                if (player.level().getGameTime() >= boost.getValue()) boosts.remove();
                else player.causeFoodExhaustion(0.35f * layers);
            }
        }
        if (weaknessAt.isEmpty()) return;
        Iterator<Map.Entry<UUID, Long>> iterator = weaknessAt.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> entry = iterator.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // Offline players and times not yet reached are skipped, so the entry stays for a
            // later tick.
            if (player == null || player.level().getGameTime() < entry.getValue()) continue;
            // Weakness lasts 200 ticks; its amplifier is layers minus one, capped at 2.
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200, Math.min(2, layers - 1)));
            player.displayClientMessage(Component.literal("§dСахарный спад: наступила слабость"), true);
            iterator.remove();
        }
    }

    private static void notify(ServerPlayer player, String action, float efficiency) {
        // Example: efficiency 0.85 is shown as 85%.
        int percent = Math.round(efficiency * 100.0f);
        player.displayClientMessage(Component.literal("§d" + action + " §7(эффективность " + percent + "%)"), true);
    }

    @Override
    public void clear(MinecraftServer server) {
        lastFood.clear(); repetitions.clear(); lastConsumedAt.clear(); weaknessAt.clear(); meatBoostUntil.clear();
    }
}
