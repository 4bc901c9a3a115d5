package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/** Stand-in for net.minecraft.world.BossEvent: a boss bar's id, name, colour, style and progress. */
public abstract class BossEvent {
    protected final UUID id;
    protected Component name;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected float progress = 1.0F;

    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Only RED here, while the game has seven colours; the overlay below likewise lacks the game's
     * notched styles.
     */
    public enum BossBarColor {
        RED
    }

    public enum BossBarOverlay {
        PROGRESS
    }
}
