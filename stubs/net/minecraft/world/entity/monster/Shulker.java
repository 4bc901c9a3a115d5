package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Stand-in for net.minecraft.world.entity.monster.Shulker. */
public class Shulker extends Mob {
    /**
     * Extends Mob directly; the game's Shulker extends AbstractGolem.
     */
    public Shulker(EntityType<? extends Shulker> type, Level level) {
        super(type, level);
    }
}
