package net.minecraft.world.level.storage;

/** Stand-in for net.minecraft.world.level.storage.LevelResource: a place inside the world folder. */
public final class LevelResource {
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
