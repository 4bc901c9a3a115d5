package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for net.minecraft.world.entity.decoration.Mannequin: a player-shaped figure showing a profile's skin. */
public class Mannequin extends LivingEntity {
    public Mannequin(EntityType<? extends Mannequin> type, Level level) {
        super(type, level);
    }
}
