/*
 * Sets up the client side of the mod in one pass at startup: it registers entity renderers, two
 * key mappings, network receivers, per-tick handlers, a HUD overlay, an inventory-screen overlay
 * and a shutdown hook. Each network receiver hands its payload to the client thread through
 * execute. There it either updates a static state holder (vote HUD, next-vote timer, control
 * inversion, active modifiers, applied-modifier popup) or opens or feeds one of the settings, book
 * and stats screens. The tick handlers and HUD callbacks then read those same state holders every
 * tick or frame. So server messages and local key presses meet only through that shared static
 * state.
 */
package com.obvarel.twitchvote;

import com.obvarel.twitchvote.client.ActiveModifiersScreen;
import com.obvarel.twitchvote.client.ActiveModifiersState;
import com.obvarel.twitchvote.client.ClientVoteState;
import com.obvarel.twitchvote.client.CommandHelpHudState;
import com.obvarel.twitchvote.client.ControlInversionState;
import com.obvarel.twitchvote.client.ModifierAppliedState;
import com.obvarel.twitchvote.client.ModifierBookScreen;
import com.obvarel.twitchvote.client.ModifierSettingsScreen;
import com.obvarel.twitchvote.client.NextVoteTimerState;
import com.obvarel.twitchvote.client.StreamStatsScreen;
import com.obvarel.twitchvote.client.UiLanguage;
import com.obvarel.twitchvote.client.VoteHudRenderer;
import com.obvarel.twitchvote.client.VoteSettingsScreen;
import com.obvarel.twitchvote.entity.ModEntities;
import com.obvarel.twitchvote.network.ActiveModifiersOpenPayload;
import com.obvarel.twitchvote.network.ActiveModifiersPayload;
import com.obvarel.twitchvote.network.ControlInvertPayload;
import com.obvarel.twitchvote.network.ModifierAppliedPayload;
import com.obvarel.twitchvote.network.ModifierBookOpenPayload;
import com.obvarel.twitchvote.network.ModifierSettingsOpenPayload;
import com.obvarel.twitchvote.network.ModifierSettingsResultPayload;
import com.obvarel.twitchvote.network.NextVoteTimerPayload;
import com.obvarel.twitchvote.network.StreamStatsOpenPayload;
import com.obvarel.twitchvote.network.TwitchAuthOpenPayload;
import com.obvarel.twitchvote.network.TwitchAuthStatusPayload;
import com.obvarel.twitchvote.network.VoteHudPayload;
import com.obvarel.twitchvote.network.VoteSettingsOpenPayload;
import com.obvarel.twitchvote.network.VoteSettingsResultPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.lwjgl.glfw.GLFW;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Client-side initialization for the Twitch Vote Mod.
 */
public class TwitchVoteModClient implements ClientModInitializer {

    /**
     * Every registration here happens once, when Fabric starts the client. The handlers only run
     * later, on events. The two key mappings are local variables captured by the tick lambda
     * below, so they must be registered before that lambda is built.
     */
    @Override
    public void onInitializeClient() {
        // Register entity renderers
        EntityRendererRegistry.register(ModEntities.GOOFY_GOBLIN,
                (EntityRendererProvider.Context context) -> new GeoEntityRenderer<>(context, ModEntities.GOOFY_GOBLIN)
                        .withScale(0.5f));
        // Like the goblin above, each GeckoLib renderer is tied to its own entity type and scaled
        // uniformly: 0.5 draws the model at half its authored size. The spider uses 0.35 and the
        // drone 0.7.
        EntityRendererRegistry.register(ModEntities.ARMORED_GRUB,
                (EntityRendererProvider.Context context) -> new GeoEntityRenderer<>(context, ModEntities.ARMORED_GRUB)
                        .withScale(0.5f));
        EntityRendererRegistry.register(ModEntities.VOIDED_SPIDER,
                (EntityRendererProvider.Context context) -> new GeoEntityRenderer<>(context, ModEntities.VOIDED_SPIDER)
                        .withScale(0.35f));
        EntityRendererRegistry.register(ModEntities.XENOMORPH_DRONE,
                (EntityRendererProvider.Context context) -> new GeoEntityRenderer<>(context, ModEntities.XENOMORPH_DRONE)
                        .withScale(0.7f));

        // Register keybinding for expanding/collapsing vote list
        KeyMapping expandVoteKey = KeyBindingHelper.registerKeyBinding(new KeyMapping(
                "Развернуть/свернуть голосование",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_V, // V key
                KeyMapping.Category.MISC
        ));
        // This mapping defaults to H and sits in the same MISC category as the V mapping. Its
        // presses are only read by the tick handler further down, through consumeClick.
        KeyMapping commandHelpKey = KeyBindingHelper.registerKeyBinding(new KeyMapping(
                "Команды TwitchVote",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_H,
                KeyMapping.Category.MISC
        ));

        // Register network receivers
        ClientPlayNetworking.registerGlobalReceiver(VoteHudPayload.TYPE,
                (payload, context) -> {
                    // Network receivers are invoked off the client thread, so every handler wraps
                    // its work in execute. That way game state and screens are only touched on the
                    // client thread.
                    context.client().execute(() -> ClientVoteState.update(payload));
                });
        ClientPlayNetworking.registerGlobalReceiver(VoteSettingsOpenPayload.TYPE,
                (payload, context) -> {
                    context.client().execute(() -> {
                        // The shared UI language is set before the settings screen is constructed,
                        // and it is also passed into the constructor. The screen and any other UI
                        // reading UiLanguage therefore agree on the language from the first frame.
                        UiLanguage.set(payload.language());
                        context.client().setScreen(new VoteSettingsScreen(
                                payload.durationSeconds(),
                                payload.intervalSeconds(),
                                payload.hudScalePercent(),
                                payload.twitchChannel(),
                                payload.compactHud(),
                                payload.twitchStatus(),
                                payload.twitchUsername(),
                                payload.language()
                        ));
                    });
                });
        ClientPlayNetworking.registerGlobalReceiver(VoteSettingsResultPayload.TYPE,
                (payload, context) -> {
                    context.client().execute(() -> {
                        // A save result is applied only while a VoteSettingsScreen is still the
                        // current screen. If the player has closed it or switched screens, the
                        // result is silently dropped.
                        if (context.client().screen instanceof VoteSettingsScreen screen) {
                            screen.handleSaveResult(payload.saved(), payload.twitchStatus(), payload.message());
                        }
                    });
                });
        ClientPlayNetworking.registerGlobalReceiver(TwitchAuthOpenPayload.TYPE,
                (payload, context) -> {
                    context.client().execute(() -> {
                        // Device-code login data (verification address, user code, expiry) follows
                        // the same rule: it goes to an open settings screen or nowhere.
                        if (context.client().screen instanceof VoteSettingsScreen screen)
                            screen.handleAuthOpen(payload.verificationUri(), payload.userCode(), payload.expiresIn());
                    });
                });
        ClientPlayNetworking.registerGlobalReceiver(TwitchAuthStatusPayload.TYPE,
                (payload, context) -> {
                    context.client().execute(() -> {
                        // The auth outcome also only reaches an open settings screen, so a login
                        // finishing after the screen closes leaves no visible trace here.
                        if (context.client().screen instanceof VoteSettingsScreen screen)
                            screen.handleAuthStatus(payload.success(), payload.status(), payload.username(), payload.message());
                    });
                });
        ClientPlayNetworking.registerGlobalReceiver(ModifierSettingsOpenPayload.TYPE,
                (payload, context) -> {
                    // Opening a screen with setScreen replaces whatever screen is currently shown,
                    // including one the player is typing in.
                    context.client().execute(() -> context.client().setScreen(new ModifierSettingsScreen(
                            payload.data(),
                            payload.blockIncompatible()
                    )));
                });
        ClientPlayNetworking.registerGlobalReceiver(ModifierSettingsResultPayload.TYPE,
                (payload, context) -> {
                    context.client().execute(() -> {
                        if (context.client().screen instanceof ModifierSettingsScreen screen) {
                            // As with the vote settings result, a missing or different screen
                            // means the save outcome is discarded.
                            screen.handleResult(payload.saved(), payload.message());
                        }
                    });
                });
        ClientPlayNetworking.registerGlobalReceiver(ModifierBookOpenPayload.TYPE,
                (payload, context) -> {
                    context.client().execute(() -> context.client().setScreen(new ModifierBookScreen(payload.data())));
                });
        ClientPlayNetworking.registerGlobalReceiver(StreamStatsOpenPayload.TYPE,
                (payload, context) -> {
                    context.client().execute(() -> {
                        // If the stats screen is already showing, the new data is pushed into that
                        // same instance instead of building a new screen. Repeated payloads
                        // therefore refresh it in place rather than reopening it.
                        if (context.client().screen instanceof StreamStatsScreen screen) {
                            screen.update(payload.data());
                        } else {
                            context.client().setScreen(new StreamStatsScreen(payload.data()));
                        }
                    });
                });
        ClientPlayNetworking.registerGlobalReceiver(NextVoteTimerPayload.TYPE,
                (payload, context) -> {
                    // Only the stored value changes here. Any countdown display reads
                    // NextVoteTimerState elsewhere, such as in the HUD renderer.
                    context.client().execute(() -> NextVoteTimerState.update(payload.seconds()));
                });
        ClientPlayNetworking.registerGlobalReceiver(ControlInvertPayload.TYPE,
                (payload, context) -> {
                    context.client().execute(() -> ControlInversionState.setInverted(payload.inverted()));
                });
        ClientPlayNetworking.registerGlobalReceiver(ActiveModifiersPayload.TYPE,
                (payload, context) -> {
                    // This payload only refreshes the stored list. The separate
                    // ActiveModifiersOpenPayload below is what actually opens a screen with its
                    // own data.
                    context.client().execute(() -> ActiveModifiersState.update(payload.data()));
                });
        ClientPlayNetworking.registerGlobalReceiver(ActiveModifiersOpenPayload.TYPE,
                (payload, context) -> {
                    context.client().execute(() -> context.client().setScreen(new ActiveModifiersScreen(payload.data())));
                });
        ClientPlayNetworking.registerGlobalReceiver(ModifierAppliedPayload.TYPE,
                (payload, context) -> {
                    // The popup state takes the name, description and types as sent. Showing it is
                    // left to whatever reads ModifierAppliedState.
                    context.client().execute(() -> ModifierAppliedState.show(payload.name(), payload.description(), payload.types()));
                });

        // Inversion ticking is registered before the keybind handler, and both run at the end of
        // every client tick in registration order.
        ClientTickEvents.END_CLIENT_TICK.register(ControlInversionState::tick);

        // Register client tick event for keybind handling
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Handle expand/collapse keybind
            while (expandVoteKey.consumeClick()) {
                // The while loop drains every press queued since the last tick. Presses made while
                // no vote is active are consumed and discarded. Two presses in one tick toggle
                // twice, which leaves the list as it was.
                if (ClientVoteState.isActive()) {
                    ClientVoteState.toggleExpanded();
                }
            }
            while (commandHelpKey.consumeClick()) {
                // The help overlay cycles only when no screen is open. Presses made inside a
                // screen are still consumed, so they are lost rather than queued.
                if (client.screen == null) {
                    CommandHelpHudState.cycle();
                }
            }
            // The help state advances every tick whether or not a key was pressed.
            CommandHelpHudState.tick();
        });

        // Register HUD rendering
        HudRenderCallback.EVENT.register((graphics, tickCounter) -> {
            // Runs on every HUD frame. Whether anything is drawn depends on the state
            // VoteHudRenderer reads.
            VoteHudRenderer.render(graphics);
        });

        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            // Only inventory screens get the extra overlay. The per-screen afterRender hook is
            // attached each time such a screen finishes init.
            if (screen instanceof InventoryScreen) {
                ScreenEvents.afterRender(screen).register((currentScreen, graphics, mouseX, mouseY, delta) -> {
                    // Drawn after the inventory itself renders, so the active-modifier list
                    // appears on top of it.
                    VoteHudRenderer.renderActiveModifiers(graphics, client);
                });
            }
        });

        // Disconnect Twitch when client stops
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            // The vote manager can be absent, for example when no manager was ever created in this
            // process, so it is checked before the Twitch connection is closed.
            if (TwitchVoteMod.getVoteManager() != null) {
                TwitchVoteMod.getVoteManager().disconnectTwitch();
            }
        });

        // Logged once, after every registration above has completed.
        TwitchVoteMod.LOGGER.info("Twitch Vote Mod client initialized");
    }
}
