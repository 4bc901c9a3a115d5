package net.minecraftforge.client.gui.overlay;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.Identifier;

/** Stand-in for Forge's ForgeLayeredDraw: the HUD's layers, drawn in the order they were added. */
public final class ForgeLayeredDraw {
    private final Map<Identifier, Layer> layers = new LinkedHashMap<>();

    public ForgeLayeredDraw add(Identifier id, Layer layer) {
        layers.put(id, layer);
        return this;
    }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        layers.values().forEach(layer -> layer.render(graphics, deltaTracker));
    }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}
