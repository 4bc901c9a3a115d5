package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's FMLCommonSetupEvent, a mod-bus event. */
public final class FMLCommonSetupEvent {
    public static EventBus<FMLCommonSetupEvent> getBus(BusGroup modBusGroup) {
        return modBusGroup.getBus(FMLCommonSetupEvent.class);
    }
}
