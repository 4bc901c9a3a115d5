package net.minecraft.world.phys;

/** Stand-in for net.minecraft.world.phys.HitResult: where a ray or projectile hit. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }
}
