package net.minecraftforge.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;

/** Stand-in for Forge's ForgeHooksClient: the frame's screen drawing, followed by ScreenEvent.Render.Post. */
public final class ForgeHooksClient {
    private ForgeHooksClient() {}

    /**
     * Unlike Forge, posts no cancellable Render.Pre, so drawing always runs.
     */
    public static void drawScreen(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        screen.render(graphics, mouseX, mouseY, partialTick);
        ScreenEvent.Render.Post.BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY, partialTick));
    }
}
