/*
 * Randomly replaces a mob about to be spawned with one of two custom mob types.
 */
package com.obvarel.twitchvote.effect;

import com.obvarel.twitchvote.entity.ModEntities;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

final class MobSpawnVariants {
    private MobSpawnVariants() {}

    static Mob withGoblin(Level level, Mob vanillaChoice) {
        // One chance in four to swap; the custom type is picked 50/50, and a failed create keeps
        // the given mob.
        if (level.random.nextInt(4) != 0) return vanillaChoice;
        var type = level.random.nextBoolean() ? ModEntities.GOOFY_GOBLIN : ModEntities.ARMORED_GRUB;
        Mob customMob = type.create(level, EntitySpawnReason.EVENT);
        return customMob != null ? customMob : vanillaChoice;
    }
}
