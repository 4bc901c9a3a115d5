package net.minecraft.world.entity.animal.chicken;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Stand-in for net.minecraft.world.entity.animal.chicken.Chicken. */
public class Chicken extends Animal {
    /**
     * Only the constructor: no egg timer or slow falling like the game's Chicken.
     */
    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }
}
