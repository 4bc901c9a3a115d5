package com.obvarel.twitchvote.forge;

import com.obvarel.twitchvote.TwitchVoteMod;
import com.obvarel.twitchvote.TwitchVoteModClient;
import com.obvarel.twitchvote.entity.ModEntities;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.GameShuttingDownEvent;
import net.minecraftforge.event.TickEvent;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Replays the mod's Fabric client event registries onto the corresponding
 * Forge client events, so the shared Fabric client code runs under Forge.
 */
public final class ForgeClientBridge {

    /**
     * One-time guards for the two entry points. They are read and set only inside the synchronized
     * static methods.
     */
    private static boolean forwardersInstalled;
    private static boolean clientInitialized;

    private ForgeClientBridge() {}

    /**
     * Forwards Fabric client events to their Forge equivalents. Runs at most
     * once; called from the {@code @Mod} constructor on the client.
     */
    public static synchronized void installEventForwarders() {
        // A second call would add every Forge listener again, and each Fabric client callback
        // would then fire twice per event.
        if (forwardersInstalled) {
            return;
        }
        forwardersInstalled = true;

        // GeckoLib renderers for the mod's entities.
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(event -> {
            // The entity type holders are read only when Forge fires this event, not when the
            // forwarders are installed.
            event.registerEntityRenderer(ModEntities.GOOFY_GOBLIN_REF.get(),
                    context -> new GeoEntityRenderer(context, ModEntities.GOOFY_GOBLIN_REF.get()).withScale(0.5F));
            event.registerEntityRenderer(ModEntities.ARMORED_GRUB_REF.get(),
                    context -> new GeoEntityRenderer(context, ModEntities.ARMORED_GRUB_REF.get()).withScale(0.5F));
            event.registerEntityRenderer(ModEntities.VOIDED_SPIDER_REF.get(),
                    context -> new GeoEntityRenderer(context, ModEntities.VOIDED_SPIDER_REF.get()).withScale(0.35F));
            event.registerEntityRenderer(ModEntities.XENOMORPH_DRONE_REF.get(),
                    context -> new GeoEntityRenderer(context, ModEntities.XENOMORPH_DRONE_REF.get()).withScale(0.7F));
        });

        // Key bindings registered through KeyBindingHelper.
        RegisterKeyMappingsEvent.BUS.addListener(event ->
                KeyBindingHelper.mappings().forEach(event::register)
        );

        // The listener list is read on each tick, so Fabric callbacks registered after install
        // still receive every client tick.
        TickEvent.ClientTickEvent.Post.BUS.addListener(event -> ClientTickEvents.END_CLIENT_TICK.listeners()
                .forEach(listener -> listener.onEndTick(Minecraft.getInstance())));

        ScreenEvent.Init.Post.BUS.addListener(event -> ScreenEvents.AFTER_INIT.listeners()
                .forEach(listener -> listener.afterInit(Minecraft.getInstance(), event.getScreen(),
                        event.getScreen().width, event.getScreen().height)));

        // Per-screen AFTER_RENDER callbacks, only when the screen has any.
        ScreenEvent.Render.Post.BUS.addListener(event -> {
            // Null here means the screen has no AFTER_RENDER callbacks.
            Event<ScreenEvents.AfterRender> afterRender = ScreenEvents.afterRenderIfPresent(event.getScreen());
            if (afterRender != null) {
                afterRender.listeners().forEach(listener ->
                        listener.afterRender(event.getScreen(), event.getGuiGraphics(), event.getMouseX(), event.getMouseY(), event.getPartialTick()));
            }
        });

        // HUD: one Forge overlay layer that calls through to HudRenderCallback's listeners.
        AddGuiOverlayLayersEvent.BUS.addListener(event ->
                event.getLayeredDraw().add(TwitchVoteMod.id("vote_hud"), (graphics, tickDelta) ->
                        HudRenderCallback.EVENT.listeners().forEach(listener -> listener.onHudRender(graphics, tickDelta)))
        );

        // CLIENT_STOPPING is driven by Forge's game-shutdown event. Listeners get the same
        // Minecraft instance as the other forwarders.
        GameShuttingDownEvent.BUS.addListener(event ->
                ClientLifecycleEvents.CLIENT_STOPPING.listeners().forEach(listener -> listener.onClientStopping(Minecraft.getInstance())));
    }

    /** Runs the shared client initializer once, in place of Fabric's client entrypoint. */
    public static synchronized void initializeClient() {
        // Guards against a repeated client setup, which would run the Fabric client initializer
        // twice.
        if (clientInitialized) {
            return;
        }
        clientInitialized = true;
        // Runs after installEventForwarders has hooked the Forge events. Because listeners are
        // read on each fire, callbacks registered here are still forwarded.
        new TwitchVoteModClient().onInitializeClient();
    }
}
