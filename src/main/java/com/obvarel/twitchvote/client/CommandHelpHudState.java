/*
 * Tracks a help panel with three modes: hidden (0), shown for ten seconds (1) or pinned (2). cycle
 * steps through the modes in that order. tick, when called regularly, drops the timed mode back to
 * hidden once its deadline passes.
 */
package com.obvarel.twitchvote.client;

public final class CommandHelpHudState {

    private static final long TEMPORARY_DURATION_MILLIS = 10_000L;
    private static int mode;
    private static long temporaryUntil;

    private CommandHelpHudState() { }

    public static void cycle() {
        switch (mode) {
            case 0 -> {
                mode = 1;
                temporaryUntil = System.currentTimeMillis() + TEMPORARY_DURATION_MILLIS;
            }
            case 1 -> mode = 2;
            default -> mode = 0;
        }
    }

    public static void tick() {
        if (mode == 1 && System.currentTimeMillis() >= temporaryUntil) mode = 0;
    }

    public static boolean isExpanded() {
        return mode != 0;
    }

    public static boolean isPinned() {
        return mode == 2;
    }

    public static int remainingTemporarySeconds() {
        if (mode != 1) return 0;
        // Rounds up, so 9001 ms left shows as 10 seconds. It shows 0 between the deadline and the
        // next tick.
        return Math.max(0, (int) ((temporaryUntil - System.currentTimeMillis() + 999L) / 1000L));
    }
}
