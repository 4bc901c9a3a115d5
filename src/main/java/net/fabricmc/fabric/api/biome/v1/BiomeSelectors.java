/*
 * Supplies biome predicates for choosing where spawns apply.
 */
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public final class BiomeSelectors {
    private BiomeSelectors() {}

    /**
     * The returned predicate answers true for every biome holder, so nothing is filtered out.
     */
    public static Predicate<Holder<Biome>> foundInOverworld() {
        return biome -> true;
    }
}
