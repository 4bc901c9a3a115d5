/*
 * While the effect has layers, each block a player breaks deals that player 0.5 magic damage per
 * layer through the listener that register installs; each apply adds one layer.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.server.level.ServerPlayer;

public final class BloodPriceEffect implements WorldEffect {
    public static final BloodPriceEffect INSTANCE = new BloodPriceEffect();
    private int layers;
    private BloodPriceEffect() {}

    public static void register() {
        PlayerBlockBreakEvents.AFTER.register((w, p, pos, s, b) -> {
            // Example: three layers deal 1.5 damage for each block broken.
            if (INSTANCE.layers > 0) p.hurt(p.damageSources().magic(), 0.5f * INSTANCE.layers);
        });
    }

    @Override public String getId() { return "blood_price"; }
    @Override public String getDisplayName() { return "Кровавая цена"; }
    @Override public String getDescription() { return "Каждая добыча блока наносит урон"; }
    @Override public void apply(ServerPlayer p) { layers++; }
}
