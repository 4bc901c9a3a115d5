package net.minecraftforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's SpawnPlacementRegisterEvent: the spawn rule of each entity type. */
public final class SpawnPlacementRegisterEvent {
    public static final EventBus<SpawnPlacementRegisterEvent> BUS = EventBus.create(SpawnPlacementRegisterEvent.class);

    private final Map<EntityType<?>, SpawnPlacements.Data> map;

    public SpawnPlacementRegisterEvent(Map<EntityType<?>, SpawnPlacements.Data> map) {
        this.map = map;
    }

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        SpawnPlacements.Data data = new SpawnPlacements.Data(placement, heightmap, predicate);
        switch (operation) {
            case REPLACE -> map.put(type, data);
            // OR and AND only fill an empty slot here and drop the new rule otherwise; Forge
            // combines its predicate with the existing one.
            case OR, AND -> map.putIfAbsent(type, data);
        }
    }

    public enum Operation {
        OR, AND, REPLACE
    }
}
