/*
 * Counts how many times the effect was applied, as one global count shared by all players. Every
 * 80 ticks of overworld time it spawns that many random vegetable items above each online player.
 */
package com.obvarel.twitchvote.effect;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class VegetableRainEffect implements WorldEffect {
    public static final VegetableRainEffect INSTANCE = new VegetableRainEffect();
    private static final List<Item> DROP = List.of(Items.CARROT, Items.POTATO, Items.MELON_SLICE);
    private int layers;

    private VegetableRainEffect() {}

    @Override public String getId() { return "vegetable_rain"; }
    @Override public String getDisplayName() { return "Овощной дождь"; }
    @Override public String getDescription() { return "С неба падают морковки, картошка и арбузы"; }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        // Runs only on ticks divisible by 80, about every four seconds; with zero layers nothing
        // falls.
        if (layers == 0 || server.overworld().getGameTime() % 80L != 0L) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            for (int stackIndex = 0; stackIndex < layers; stackIndex++) {
                // nextInt(13) - 6 gives an offset of -6 to 6 blocks on X and Z, and items start 15
                // blocks above the player.
                player.level().addFreshEntity(new ItemEntity(player.level(),
                        player.getX() + player.level().random.nextInt(13) - 6.0,
                        player.getY() + 15.0,
                        player.getZ() + player.level().random.nextInt(13) - 6.0,
                        new ItemStack(DROP.get(player.level().random.nextInt(DROP.size())))));
            }
        }
    }
}
