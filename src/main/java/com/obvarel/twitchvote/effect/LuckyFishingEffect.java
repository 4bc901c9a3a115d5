/*
 * Replaces the regular catch of a fishing hook with rare items and may also spawn a hostile mob
 * aimed at the fisher. Each apply call adds one layer to the single shared instance.
 * handleSuccessfulCatch uses that count both for the number of rare drops and as input to
 * StackingRules.roll for the mob chance. isActive reports whether any layer has been applied, and
 * register does nothing.
 */
package com.obvarel.twitchvote.effect;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class LuckyFishingEffect implements WorldEffect {
    public static final LuckyFishingEffect INSTANCE = new LuckyFishingEffect();
    private static final List<Item> RARE_LOOT = List.of(Items.DIAMOND, Items.EMERALD, Items.HEART_OF_THE_SEA, Items.ENCHANTED_GOLDEN_APPLE, Items.NAUTILUS_SHELL);
    private int layers;
    private LuckyFishingEffect() {}
    public static void register() {}
    public boolean isActive() { return this.layers > 0; }

    public void handleSuccessfulCatch(FishingHook hook, ServerPlayer player) {
        ServerLevel level = player.level();
        // Remove the freshly spawned regular catch so it can be replaced with rare loot
        for (ItemEntity loot : level.getEntitiesOfClass(ItemEntity.class, hook.getBoundingBox().inflate(4.0), item -> item.getAge() <= 2)) {
            loot.discard();
        }
        // One rare item per layer, but at least one even with zero layers: 3 layers drop three
        // independent random picks, which may repeat.
        for (int i = 0; i < Math.max(1, this.layers); i++) {
            ItemStack reward = new ItemStack(RARE_LOOT.get(level.random.nextInt(RARE_LOOT.size())));
            level.addFreshEntity(new ItemEntity(level, hook.getX(), hook.getY(), hook.getZ(), reward));
        }
        // When StackingRules.roll returns true for this layer count and 0.25, a Vindicator or
        // Ravager, picked with equal odds, is spawned at the hook and set to target the player.
        if (StackingRules.roll(level.random, this.layers, 0.25D)) {
            Mob mob = (level.random.nextBoolean() ? EntityType.VINDICATOR : EntityType.RAVAGER).create(level, EntitySpawnReason.EVENT);
            // create may return null, in which case no mob appears but the rare loot already
            // dropped stays.
            if (mob != null) {
                EffectRegistry.tagEntity(mob, "lucky_fishing");
                mob.setPos(hook.getX(), hook.getY(), hook.getZ());
                mob.setTarget(player);
                level.addFreshEntity(mob);
            }
        }
    }

    @Override public String getId() { return "lucky_fishing"; }
    @Override public String getDisplayName() { return "Счастливая рыбалка"; }
    @Override public String getDescription() { return "Успешная рыбалка всегда даёт редкий лут и с шансом 25% дополнительно вылавливает очень сильного моба"; }
    @Override public void apply(ServerPlayer player) { this.layers++; }
}
