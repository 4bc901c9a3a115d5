/*
 * Holds the seconds until the next vote in a static value shared app-wide, set to -1 until the
 * first update.
 */
package com.obvarel.twitchvote.client;

public final class NextVoteTimerState {
    private static int seconds = -1;

    private NextVoteTimerState() {
    }

    public static void update(int value) {
        seconds = value;
    }

    public static int seconds() {
        return seconds;
    }
}
