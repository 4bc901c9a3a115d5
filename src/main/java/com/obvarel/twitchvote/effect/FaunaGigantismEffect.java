/*
 * Enlarges every loaded animal and multiplies what animals drop on death, by 5 per layer for up to
 * two layers. tick pushes a scale modifier onto each animal in every level, and clear removes it
 * again. register installs a death listener that reads the singleton's layer count, so it must run
 * before deaths are to be multiplied. Each further call adds another listener.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;

public final class FaunaGigantismEffect implements WorldEffect {
    public static final FaunaGigantismEffect INSTANCE = new FaunaGigantismEffect();

    private static final Identifier SCALE_MODIFIER =
            Identifier.fromNamespaceAndPath("twitchvote", "fauna_gigantism_scale");

    private int layers;

    private FaunaGigantismEffect() {
    }

    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (INSTANCE.layers == 0 || !(entity instanceof Animal) || !(entity.level() instanceof ServerLevel world)) {
                return;
            }
            // Drops are found by place and age only: any item entity inside the dead animal's box,
            // grown by 1.25 blocks and aged at most one tick, counts as a drop.
            for (ItemEntity drop : world.getEntitiesOfClass(ItemEntity.class,
                    entity.getBoundingBox().inflate(1.25), item -> item.getAge() <= 1)) {
                int totalMultiplier = stackMultiplier(INSTANCE.layers);
                // The original drop stays, so only the multiplier minus one is added. With one
                // layer, a drop of 3 gets 12 more. With two layers it gets 72 more, which the loop
                // splits into stacks of 64 and 8.
                int extraMultiplier = totalMultiplier - 1;
                int remaining = drop.getItem().getCount() * extraMultiplier;
                while (remaining > 0) {
                    int count = Math.min(remaining, drop.getItem().getMaxStackSize());
                    world.addFreshEntity(new ItemEntity(world, drop.getX(), drop.getY(), drop.getZ(),
                            drop.getItem().copyWithCount(count)));
                    remaining -= count;
                }
            }
        });
    }

    @Override
    public String getId() {
        return "fauna_gigantism";
    }

    @Override
    public String getDisplayName() {
        return "Гигантизм фауны";
    }

    @Override
    public String getDescription() {
        return "Животные ×5: крупнее хитбоксы и дроп ×5";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    @Override
    public int getMaxStacks() {
        return 2;
    }

    public void tick(MinecraftServer server) {
        if (layers == 0) {
            return;
        }
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (!(entity instanceof Animal animal)) {
                    continue;
                }
                AttributeInstance scale = animal.getAttribute(Attributes.SCALE);
                if (scale != null) {
                    // One fixed identifier makes repeated calls replace the modifier instead of
                    // stacking it. An amount of 4 or 24 under ADD_MULTIPLIED_TOTAL makes the scale
                    // 5x or 25x, and animals that appear later get it on the next tick.
                    scale.addOrUpdateTransientModifier(new AttributeModifier(SCALE_MODIFIER,
                            stackMultiplier(layers) - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                }
            }
        }
    }

    /**
     * Returns 5 raised to the layer count clamped to 0..2: negative or zero gives 1, one gives 5,
     * and two or more gives 25.
     */
    private static int stackMultiplier(int stackCount) {
        int multiplier = 1;
        for (int index = 0; index < Math.min(2, Math.max(0, stackCount)); index++) {
            multiplier *= 5;
        }
        return multiplier;
    }

    @Override
    public void clear(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof Animal animal) {
                    AttributeInstance scale = animal.getAttribute(Attributes.SCALE);
                    if (scale != null) {
                        scale.removeModifier(SCALE_MODIFIER);
                    }
                }
            }
        }
    }

}
