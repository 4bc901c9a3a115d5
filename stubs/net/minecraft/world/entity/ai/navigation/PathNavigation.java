package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation: where a mob was told to walk (it does not walk). */
public class PathNavigation {
    private Vec3 targetPos;
    private double speedModifier;

    public void moveTo(double x, double y, double z, double speed) {
        targetPos = new Vec3(x, y, z);
        speedModifier = speed;
    }

    public void moveTo(Entity entity, double speed) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    public void stop() {
        targetPos = null;
        speedModifier = 0.0;
    }
}
