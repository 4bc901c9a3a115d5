/*
 * Provides a spawn-adding call with the Fabric biome API signature; its body is empty, so the
 * selector, category, type, weight and group sizes reach no biome.
 */
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;

public final class BiomeModifications {
    private BiomeModifications() {}

    public static void addSpawn(Predicate<Holder<Biome>> selector, MobCategory category, EntityType<?> type, int weight, int minGroupSize, int maxGroupSize) {
        // Intentionally a no-op.
    }
}
