/*
 * Turns valuable items that lie in lava into either a reward or a wave of hostile mobs aimed at
 * the player who offered them. Each server tick, tick scans every level for item entities in lava
 * and passes them to processOffering. processOffering prices the stack, picks a player and updates
 * that player's risk. It then calls either grantReward or spawnPunishment. Per-player risk
 * persists through saveState and loadState, decays on a fixed cycle, and clear removes it along
 * with any summoned mobs that are still alive.
 */
package com.obvarel.twitchvote.effect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class AbyssContractEffect implements WorldEffect {
    public static final AbyssContractEffect INSTANCE = new AbyssContractEffect();
    /**
     * Price of one unit of each accepted item; any item missing from this map is worth 0 and is
     * left alone in the lava.
     */
    private static final Map<Item, Integer> VALUES = Map.ofEntries(
            Map.entry(Items.COPPER_INGOT, 2), Map.entry(Items.IRON_INGOT, 4), Map.entry(Items.IRON_BLOCK, 36),
            Map.entry(Items.GOLD_INGOT, 10), Map.entry(Items.GOLD_BLOCK, 90), Map.entry(Items.EMERALD, 22),
            Map.entry(Items.EMERALD_BLOCK, 198), Map.entry(Items.DIAMOND, 30), Map.entry(Items.DIAMOND_BLOCK, 270),
            Map.entry(Items.ANCIENT_DEBRIS, 55), Map.entry(Items.NETHERITE_SCRAP, 45),
            Map.entry(Items.NETHERITE_INGOT, 120), Map.entry(Items.NETHERITE_BLOCK, 500),
            Map.entry(Items.GOLDEN_APPLE, 35), Map.entry(Items.ENCHANTED_GOLDEN_APPLE, 150),
            Map.entry(Items.ENDER_PEARL, 12), Map.entry(Items.BLAZE_ROD, 12), Map.entry(Items.ECHO_SHARD, 20),
            Map.entry(Items.HEART_OF_THE_SEA, 90), Map.entry(Items.NETHER_STAR, 250),
            Map.entry(Items.TOTEM_OF_UNDYING, 100), Map.entry(Items.ENCHANTED_BOOK, 18));
    /**
     * Per-player punishment chance, kept between 0 and 0.75; a player with no entry counts as 0.
     */
    private final Map<UUID, Float> risk = new HashMap<>();
    /**
     * Mobs summoned as punishment, tracked so that clear can discard the survivors.
     */
    private final Set<Mob> spawnedPunishments = new HashSet<>();
    /**
     * How many times the effect has been applied; while it is 0 or below, tick does nothing, and
     * higher counts raise reward values.
     */
    private int layers;
    private AbyssContractEffect() { }
    @Override
    public String getId() { return "abyss_contract"; }
    @Override
    public String getDisplayName() { return "Контракт с бездной"; }
    @Override
    public String getDescription() { return "Ценные предметы, брошенные в лаву, дают награду по стоимости, но частые жертвы повышают шанс появления враждебных мобов"; }
    @Override
    public void apply(ServerPlayer player) { layers++; }
    public void tick(MinecraftServer server) {
        if (layers <= 0) return;
        long time = server.overworld().getGameTime();
        for (ServerLevel level : server.getAllLevels()) {
            List<Entity> entities = new ArrayList<>();
            for (Entity entity : level.getAllEntities()) entities.add(entity);
            // The entities are copied into a list first, so discarding an offered item inside
            // processOffering does not change the collection being looped over.
            for (Entity entity : entities) if (entity instanceof ItemEntity item && item.isAlive() && item.isInLava()) processOffering(level, item);
        }
        // Every 400 ticks of overworld time, each risk drops by 0.04, for example from 0.15 to
        // 0.11. Entries that reach 0 are removed, and dead mobs are removed from tracking.
        if (time % 400L == 0L) {
            risk.replaceAll((id, value) -> Math.max(0F, value - 0.04F));
            risk.entrySet().removeIf(entry -> entry.getValue() <= 0F);
            spawnedPunishments.removeIf(mob -> !mob.isAlive());
        }
    }
    private void processOffering(ServerLevel level, ItemEntity itemEntity) {
        ItemStack stack = itemEntity.getItem(); int unitValue = VALUES.getOrDefault(stack.getItem(), 0);
        if (unitValue <= 0) return;
        // Credit goes to the thrower if it is a server player, otherwise to the nearest player
        // within 16 blocks; with neither, the item stays in the lava and is checked again next
        // tick.
        ServerPlayer player = itemEntity.getOwner() instanceof ServerPlayer owner ? owner : level.getNearestPlayer(itemEntity, 16.0) instanceof ServerPlayer nearby ? nearby : null;
        if (player == null) return;
        // The value is capped at 500, so 20 diamonds (20×30=600) count as 500.
        int value = Math.min(500, unitValue * stack.getCount()); itemEntity.discard();
        float currentRisk = risk.getOrDefault(player.getUUID(), 0F);
        // The chance comes from the risk before this offering, so a player's first offering is
        // never punished.
        float punishmentChance = Math.min(0.75F, currentRisk);
        // For example, a value of 90 adds 0.06+0.09=0.15; values of 120 and above add the full
        // 0.18.
        float increase = 0.06F + Math.min(0.12F, value / 1000F);
        risk.put(player.getUUID(), Math.min(0.75F, currentRisk + increase));
        if (level.random.nextFloat() < punishmentChance) {
            spawnPunishment(level, player, value);
            player.sendSystemMessage(Component.literal("§4Бездна отвергла жертву и прислала взыскателей!"));
            return;
        }
        grantReward(player, value);
        // The percentage shown is the risk after this offering's increase.
        player.sendSystemMessage(Component.literal("§5Бездна приняла жертву стоимостью " + value + ". §7Риск следующего наказания: " + Math.round(risk.get(player.getUUID()) * 100F) + "%"));
    }
    private void grantReward(ServerPlayer player, int rawValue) {
        ServerLevel level = player.level();
        // The multiplier is 1.0 at one layer and grows by 0.25 per extra layer up to 2.0, so at
        // three layers a raw 45 becomes round(67.5)=68 and reaches the top tier.
        int value = Math.round(rawValue * (1F + Math.min(4, layers - 1) * 0.25F));
        if (value < 20) {
            player.giveExperiencePoints(5 + level.random.nextInt(8)); SpecialModifierItems.giveOrDrop(player, new ItemStack(Items.IRON_NUGGET, 2 + level.random.nextInt(5)));
        } else if (value < 60) {
            player.giveExperiencePoints(15 + level.random.nextInt(16));
            Item reward = level.random.nextBoolean() ? Items.EMERALD : Items.GOLD_INGOT;
            SpecialModifierItems.giveOrDrop(player, new ItemStack(reward, 1 + level.random.nextInt(3)));
            player.addEffect(new MobEffectInstance(MobEffects.LUCK, 1200, 0));
        } else {
            player.giveExperiencePoints(35 + level.random.nextInt(31));
            Item reward = level.random.nextInt(10) == 0 ? Items.ENCHANTED_GOLDEN_APPLE : Items.DIAMOND;
            // Diamonds number 1 plus one per full 100 of value, at most 5; for example, 250 gives
            // 3.
            int count = reward == Items.DIAMOND ? 1 + Math.min(4, value / 100) : 1;
            SpecialModifierItems.giveOrDrop(player, new ItemStack(reward, count));
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 300, 1));
            player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 600, 0));
        }
    }
    private void spawnPunishment(ServerLevel level, ServerPlayer player, int value) {
        // One to four mobs are summoned: value 500 gives 1+min(3,5)=4.
        int count = 1 + Math.min(3, value / 100);
        for (int index = 0; index < count; index++) {
            // Only offerings worth 80 or more can summon blazes, at even odds; otherwise skeleton
            // and zombie are equally likely.
            EntityType<? extends Mob> type = value >= 80 && level.random.nextBoolean() ? EntityType.BLAZE : level.random.nextBoolean() ? EntityType.SKELETON : EntityType.ZOMBIE;
            Mob mob = MobSpawnVariants.withGoblin(level, type.create(level, EntitySpawnReason.EVENT));
            // If no mob is produced, this slot is skipped, so fewer mobs than count may appear.
            if (mob == null) continue;
            // Each mob is placed on a circle of radius 4 around the player at the player's height,
            // aims at the player and is tagged with this effect's id.
            double angle = level.random.nextDouble() * Math.PI * 2.0; mob.setPos(player.getX() + Math.cos(angle) * 4.0, player.getY(), player.getZ() + Math.sin(angle) * 4.0); mob.setCustomName(Component.literal("Взыскатель Бездны")); mob.setTarget(player); EffectRegistry.tagEntity(mob, getId()); level.addFreshEntity(mob); spawnedPunishments.add(mob);
        }
    }
    /**
     * Only risk is saved, under keys of the form abyss.risk.<player UUID>.
     */
    public void saveState(Properties properties) { for (Map.Entry<UUID, Float> entry : risk.entrySet()) properties.setProperty("abyss.risk." + entry.getKey(), Float.toString(entry.getValue())); }
    public void loadState(Properties properties) {
        risk.clear();
        for (String key : properties.stringPropertyNames()) {
            if (!key.startsWith("abyss.risk.")) continue;
            // A malformed UUID or number throws IllegalArgumentException, since
            // NumberFormatException is a subclass of it, so that entry is skipped. Loaded values
            // are clamped to 0–0.75.
            try { UUID playerId = UUID.fromString(key.substring("abyss.risk.".length())); risk.put(playerId, Math.max(0F, Math.min(0.75F, Float.parseFloat(properties.getProperty(key))))); } catch (IllegalArgumentException ignored) { }
        }
    }
    @Override
    public void clear(MinecraftServer server) {
        for (Mob mob : spawnedPunishments) if (mob.isAlive()) mob.discard();
        spawnedPunishments.clear(); risk.clear();
    }
}
