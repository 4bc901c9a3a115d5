package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's GameShuttingDownEvent: posted once as the game closes. */
public final class GameShuttingDownEvent {
    public static final EventBus<GameShuttingDownEvent> BUS = EventBus.create(GameShuttingDownEvent.class);
}
