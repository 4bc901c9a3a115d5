package net.minecraft.util;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for net.minecraft.util.Util: the platform, which here records the links it is asked to open. */
public final class Util {
    private Util() {}

    public static OS getPlatform() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        return name.contains("win") ? OS.WINDOWS : name.contains("mac") ? OS.OSX : name.contains("linux") ? OS.LINUX : OS.UNKNOWN;
    }

    /** The operating system; no browser is started here, each opened link is kept in {@link #openedUris()}. */
    public enum OS {
        LINUX, WINDOWS, OSX, UNKNOWN;

        private static final List<String> OPENED = new CopyOnWriteArrayList<>();

        public void openUri(String uri) {
            OPENED.add(uri);
        }

        /** The links opened so far, oldest first (the host prints each as it opens). */
        public static List<String> openedUris() {
            return List.copyOf(OPENED);
        }
    }
}
