package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's ScreenEvent family: after a screen's init, and after it renders. */
public abstract class ScreenEvent {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() { return screen; }

    public static final class Init {
        private Init() {}

        /**
         * Unlike Forge's Init.Post, this gives listeners no way to add or remove the screen's
         * widgets.
         */
        public static final class Post extends ScreenEvent {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);

            public Post(Screen screen) {
                super(screen);
            }
        }
    }

    public static final class Render {
        private Render() {}

        public static final class Post extends ScreenEvent {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);

            private final GuiGraphics guiGraphics;
            private final int mouseX;
            private final int mouseY;
            private final float partialTick;

            public Post(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                super(screen);
                this.guiGraphics = guiGraphics;
                this.mouseX = mouseX;
                this.mouseY = mouseY;
                this.partialTick = partialTick;
            }

            public GuiGraphics getGuiGraphics() { return guiGraphics; }

            public int getMouseX() { return mouseX; }

            public int getMouseY() { return mouseY; }

            public float getPartialTick() { return partialTick; }
        }
    }
}
