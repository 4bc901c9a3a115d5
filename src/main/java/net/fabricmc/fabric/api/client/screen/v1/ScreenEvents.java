/*
 * Holds screen listener registries: one global Event for after-init, and one after-render Event
 * per Screen instance, created lazily on request.
 */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>();
    /**
     * Weak keys let a screen's entry vanish once nothing else strongly references that screen.
     */
    private static final Map<Screen, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    private ScreenEvents() {}

    /**
     * Creates the event on first request, so later calls for the same screen return the same Event
     * and its listeners.
     */
    public static Event<AfterRender> afterRender(Screen screen) {
        return AFTER_RENDER.computeIfAbsent(screen, ignored -> new Event<>());
    }

    /**
     * Never creates an entry; returns null for a screen never passed to afterRender or already
     * dropped from the weak map.
     */
    public static Event<AfterRender> afterRenderIfPresent(Screen screen) {
        return AFTER_RENDER.get(screen);
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float tickDelta);
    }
}
