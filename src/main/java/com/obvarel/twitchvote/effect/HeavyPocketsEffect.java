/*
 * Once any layer is applied, slows each online player once a second according to how many items
 * they carry. tick adds up stack counts across the whole inventory and applies a new 2-second
 * Slowness, so it lasts while the load stays and wears off soon after.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class HeavyPocketsEffect implements WorldEffect {
    public static final HeavyPocketsEffect INSTANCE = new HeavyPocketsEffect();

    private int layers;

    private HeavyPocketsEffect() {
    }

    @Override
    public String getId() {
        return "heavy_pockets";
    }

    @Override
    public String getDisplayName() {
        return "Тяжёлые карманы";
    }

    @Override
    public String getDescription() {
        return "Чем больше общее количество предметов, тем меньше скорость";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        // Runs only on game ticks divisible by 20, which is once a second.
        if (layers == 0 || server.overworld().getGameTime() % 20L != 0L) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            int count = 0;
            for (int index = 0; index < player.getInventory().getContainerSize(); index++) {
                count += player.getInventory().getItem(index).getCount();
            }
            // Carrying 64 items or fewer means no slowdown.
            if (count <= 64) {
                continue;
            }
            // The amplifier is (count-1)/128 + layers - 1, capped at 4 (Slowness V). With one
            // layer, 200 items gives 199/128 = 1, so Slowness II; 65 items gives 0, so Slowness I.
            player.addEffect(new MobEffectInstance(
                    MobEffects.SLOWNESS,
                    40,
                    Math.min(4, (count - 1) / 128 + layers - 1)
            ));
        }
    }
}
