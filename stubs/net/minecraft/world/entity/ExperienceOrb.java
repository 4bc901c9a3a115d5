package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Stand-in for net.minecraft.world.entity.ExperienceOrb: experience points lying in the world. With no movement here,
 * a player whose reach box (its box grown by 1, 0.5, 1, as Player.aiStep touches entities) meets the orb takes its
 * points.
 */
public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || isRemoved()) {
            return;
        }
        for (Player player : level().players()) {
            if (player.isAlive() && player.getBoundingBox().inflate(1.0, 0.5, 1.0).intersects(getBoundingBox())) {
                // No Mending repair or pickup delay here, unlike Minecraft.
                player.giveExperiencePoints(value);
                discard();
                return;
            }
        }
    }
}
