package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's FMLClientSetupEvent, a mod-bus event. */
public final class FMLClientSetupEvent {
    public static EventBus<FMLClientSetupEvent> getBus(BusGroup modBusGroup) {
        return modBusGroup.getBus(FMLClientSetupEvent.class);
    }
}
