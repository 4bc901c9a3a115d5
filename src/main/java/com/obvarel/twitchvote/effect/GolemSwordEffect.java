/*
 * Gives a player a marked iron sword. Right-clicking it while golem_sword is active spawns up to
 * ten iron golems around them and costs a fifth of the sword's durability. apply creates the sword
 * and hands it out. register installs the item-use listener, which checks the item type, the mark
 * and EffectRegistry first, so ordinary iron swords behave normally.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class GolemSwordEffect implements WorldEffect {
    public static final GolemSwordEffect INSTANCE = new GolemSwordEffect();

    private static final String SWORD_NAME = "Меч Голема";

    private GolemSwordEffect() {
    }

    public static void register() {
        UseItemCallback.EVENT.register((player, world, hand) -> {
            ItemStack sword = player.getItemInHand(hand);
            // If any check fails, the result is PASS, so other handlers and vanilla use still run.
            if (world.isClientSide() || !sword.is(Items.IRON_SWORD)
                    || !SpecialModifierItems.isMarked(sword)
                    || !EffectRegistry.isActive("golem_sword")) {
                return InteractionResult.PASS;
            }

            for (int index = 0; index < 10; index++) {
                Mob golem = EntityType.IRON_GOLEM.create(player.level(), EntitySpawnReason.EVENT);
                // create can return null, and that golem is skipped, so fewer than ten may appear.
                if (golem == null) {
                    continue;
                }
                EffectRegistry.tagEntity(golem, "golem_sword");
                // nextInt(9) - 4 moves each golem -4 to 4 blocks on each horizontal axis, at the
                // player's own Y, without checking for ground.
                double x = player.getX() + player.level().random.nextInt(9) - 4.0;
                double z = player.getZ() + player.level().random.nextInt(9) - 4.0;
                golem.setPos(x, player.getY(), z);
                player.level().addFreshEntity(golem);
            }

            // Each use adds a fifth of max damage, at least 1. An iron sword has 250 max damage,
            // so each use adds 50 and the fifth use reaches 250 and removes the sword.
            int nextDamage = sword.getDamageValue() + Math.max(1, sword.getMaxDamage() / 5);
            if (nextDamage >= sword.getMaxDamage()) {
                sword.shrink(1);
            } else {
                sword.setDamageValue(nextDamage);
            }
            // SUCCESS stops any further handling of this use.
            return InteractionResult.SUCCESS;
        });
    }

    @Override
    public String getId() {
        return "golem_sword";
    }

    @Override
    public String getDisplayName() {
        return "Меч Голема";
    }

    @Override
    public String getDescription() {
        return "ПКМ: 10 железных големов, 5 использований";
    }

    @Override
    public void apply(ServerPlayer player) {
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.set(DataComponents.CUSTOM_NAME, Component.literal(SWORD_NAME));
        SpecialModifierItems.mark(sword);
        SpecialModifierItems.giveOrDrop(player, sword);
    }
}
