/*
 * Holds one global, timed notice about an applied modifier. show stores the texts and sets the
 * start time 1.1 s in the future, isVisible is true for 4.5 s from that start, and progress gives
 * the fraction of that window that has passed. Until show is first called, shownAtMillis is 0, so
 * the elapsed time is far past the window and nothing is visible.
 */
package com.obvarel.twitchvote.client;

public final class ModifierAppliedState {
    private static final long DISPLAY_MILLIS = 4500;
    private static final long DELAY_MILLIS = 1100;
    private static String name = "";
    private static String description = "";
    private static String types = "";
    private static long shownAtMillis;

    private ModifierAppliedState() {
    }

    public static void show(String newName, String newDescription, String newTypes) {
        name = newName;
        description = newDescription;
        types = newTypes;
        shownAtMillis = System.currentTimeMillis() + DELAY_MILLIS;
    }

    public static boolean isVisible() {
        long elapsed = System.currentTimeMillis() - shownAtMillis;
        return elapsed >= 0 && elapsed < DISPLAY_MILLIS;
    }

    public static float progress() {
        // The value is negative during the initial delay and capped at 1 after the window. For
        // example, 1100 ms after show it is 0, and 3350 ms after show it is 0.5.
        return Math.min(1.0f, (System.currentTimeMillis() - shownAtMillis) / (float) DISPLAY_MILLIS);
    }

    public static String getName() {
        return name;
    }

    public static String getDescription() {
        return description;
    }

    public static String getTypes() {
        return types;
    }
}
