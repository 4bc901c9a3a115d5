/*
 * Serves as the Forge entry point for the mod. Its constructor installs the server-side event
 * forwarders and registers sounds, entities and weapons on the mod bus group. It then defers the
 * shared common initializer to common setup. On the client only, it also installs the client event
 * forwarders and runs the shared client initializer at client setup.
 */
package com.obvarel.twitchvote.forge;

import com.obvarel.twitchvote.ModSounds;
import com.obvarel.twitchvote.TwitchVoteMod;
import com.obvarel.twitchvote.entity.ModEntities;
import com.obvarel.twitchvote.item.ModWeapons;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("twitchvote")
public final class ForgeBootstrap {
    public ForgeBootstrap(FMLJavaModLoadingContext context) {
        ForgeEventBridge.install();
        BusGroup modBus = context.getModBusGroup();
        ModSounds.register(modBus);
        ModEntities.register(modBus);
        ModWeapons.register(modBus);
        FMLCommonSetupEvent.getBus(modBus).addListener(event -> new TwitchVoteMod().onInitialize());
        // ForgeClientBridge refers to client-only game classes, so it is reached only on the
        // client distribution.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ForgeClientBridge.installEventForwarders();
            FMLClientSetupEvent.getBus(modBus).addListener(event -> ForgeClientBridge.initializeClient());
        }
    }
}
