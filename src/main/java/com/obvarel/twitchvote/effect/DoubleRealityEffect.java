/*
 * On any non-player death, each stack flips a coin for every freshly spawned nearby drop: heads
 * doubles the item stack, tails removes the drop.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;

public final class DoubleRealityEffect implements WorldEffect {
    public static final DoubleRealityEffect INSTANCE = new DoubleRealityEffect();
    /**
     * Number of coin flips per drop.
     */
    private int layers;

    private DoubleRealityEffect() {}

    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (INSTANCE.layers == 0 || entity instanceof ServerPlayer) return;
            // Only drops that have just spawned next to the dead entity count.
            for (ItemEntity item : entity.level().getEntitiesOfClass(ItemEntity.class, entity.getBoundingBox().inflate(1.25), item -> item.getAge() <= 1)) {
                // Flips stop once the item is discarded; with 2 stacks a drop of 3 ends at 12 or
                // is gone.
                for (int i = 0; i < INSTANCE.layers && item.isAlive(); i++) {
                    if (entity.level().random.nextBoolean()) item.getItem().grow(item.getItem().getCount()); else item.discard();
                }
            }
        });
    }

    @Override public String getId() { return "double_reality"; }
    @Override public String getDisplayName() { return "Двойная реальность"; }
    @Override public String getDescription() { return "Свежий дроп убитого моба иногда удваивается, иногда полностью пропадает"; }
    @Override public void apply(ServerPlayer player) { layers++; }
}
