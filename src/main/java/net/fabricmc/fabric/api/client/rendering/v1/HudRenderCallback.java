/*
 * Declares the HUD-render listener shape and a shared static Event; listeners get the graphics
 * context and the frame's tick tracker.
 */
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>();

    void onHudRender(GuiGraphics guiGraphics, DeltaTracker tickCounter);
}
