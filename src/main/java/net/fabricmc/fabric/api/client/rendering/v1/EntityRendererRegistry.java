/*
 * Collects entity renderer registrations as deferred actions against Forge's RegisterRenderers
 * event; register queues one action per call, and registrations() hands the queue to code that
 * applies each action to an event.
 */
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;

public final class EntityRendererRegistry {
    /**
     * Static list filled in call order and never cleared here, so registering one type twice
     * queues two calls.
     */
    private static final List<Consumer<EntityRenderersEvent.RegisterRenderers>> REGISTRATIONS = new ArrayList<>();

    private EntityRendererRegistry() {}

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        // Type and provider are captured now, but nothing reaches Forge until this consumer runs
        // with an event.
        REGISTRATIONS.add(event -> event.registerEntityRenderer(type, provider));
    }

    /**
     * Hands out the live list rather than a copy.
     */
    public static List<Consumer<EntityRenderersEvent.RegisterRenderers>> registrations() {
        return REGISTRATIONS;
    }
}
