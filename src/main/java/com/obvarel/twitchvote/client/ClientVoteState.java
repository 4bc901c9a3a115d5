/*
 * Keeps the client's copy of the two-option vote shown on the HUD, refreshed from each
 * VoteHudPayload and read through static getters. update compares each payload with the previous
 * state to stamp animation times: when a session starts, when an option gains votes, when the
 * recent-votes text changes and when voting ends. Inactive payloads leave tallies and names
 * frozen, so isFinishing and getFinishedWinner can still describe the vote that just closed.
 */
package com.obvarel.twitchvote.client;

import com.obvarel.twitchvote.network.VoteHudPayload;

public final class ClientVoteState {

    private static int option1Votes;
    private static int option2Votes;
    private static int remainingSeconds;
    private static int durationSeconds;
    private static String option1Name = "Модификатор";
    private static String option1Description = "";
    private static String option1Types = "";
    private static String option2Name = "Модификатор";
    private static String option2Description = "";
    private static String option2Types = "";
    private static int scalePercent = 100;
    private static boolean active;
    private static boolean compactHud;
    private static boolean temporarilyExpanded;
    private static String recentVotes = "";
    private static long recentVotesChangedAtMillis;
    private static long finishedAtMillis;
    private static int finishedWinner;
    private static long appearedAtMillis;
    private static long option1PulseAtMillis;
    private static long option2PulseAtMillis;

    private ClientVoteState() {
    }

    public static void update(VoteHudPayload payload) {
        long now = System.currentTimeMillis();
        // The winner comes from the stored counts of the last active payload: 0 for a tie, 1 or 2
        // for the leading option.
        if (active && !payload.active()) {
            finishedAtMillis = now;
            finishedWinner = option1Votes == option2Votes ? 0 : option1Votes > option2Votes ? 1 : 2;
        }
        // A session is new if voting just became active or either option name changed. This resets
        // the appear time and drops any manual expand toggle.
        boolean newSession = payload.active()
            && (!active || !option1Name.equals(payload.option1Name()) || !option2Name.equals(payload.option2Name()));
        if (newSession) {
            appearedAtMillis = now;
            temporarilyExpanded = false;
        } else if (payload.active()) {
            // Pulses only on increases within the same session, never on a drop or when a new
            // session starts.
            if (payload.option1Votes() > option1Votes) option1PulseAtMillis = now;
            if (payload.option2Votes() > option2Votes) option2PulseAtMillis = now;
        }
        // Fields are copied only while active, so an inactive payload leaves the previous vote as
        // it was.
        if (payload.active()) {
            option1Votes = payload.option1Votes();
            option2Votes = payload.option2Votes();
            remainingSeconds = payload.remainingSeconds();
            durationSeconds = payload.durationSeconds();
            option1Name = payload.option1Name();
            option1Description = payload.option1Description();
            option1Types = payload.option1Types();
            option2Name = payload.option2Name();
            option2Description = payload.option2Description();
            option2Types = payload.option2Types();
            scalePercent = payload.scalePercent();
            compactHud = payload.compactHud();
            if (!recentVotes.equals(payload.recentVotes())) recentVotesChangedAtMillis = now;
            recentVotes = payload.recentVotes();
        }
        // Must be assigned last, because the checks above compare against the previous active
        // value.
        active = payload.active();
    }

    public static boolean isActive() {
        return active;
    }

    public static int getOption1Votes() {
        return option1Votes;
    }

    public static int getOption2Votes() {
        return option2Votes;
    }

    public static int getRemainingSeconds() {
        return remainingSeconds;
    }

    public static int getDurationSeconds() {
        return durationSeconds;
    }

    public static String getOption1Name() {
        return option1Name;
    }

    public static String getOption1Description() {
        return option1Description;
    }

    public static String getOption1Types() {
        return option1Types;
    }

    public static String getOption2Name() {
        return option2Name;
    }

    public static String getOption2Description() {
        return option2Description;
    }

    public static String getOption2Types() {
        return option2Types;
    }

    public static int getScalePercent() {
        return scalePercent;
    }

    public static long getAppearedAtMillis() {
        return appearedAtMillis;
    }

    public static long getOptionPulseAtMillis(int option) {
        // Any option other than 1 returns option 2's timestamp.
        return option == 1 ? option1PulseAtMillis : option2PulseAtMillis;
    }

    public static boolean shouldRenderCompact() {
        // A manual expand overrides the server's compact setting until it is toggled back or a new
        // session starts.
        return compactHud && !temporarilyExpanded;
    }

    public static void toggleExpanded() {
        temporarilyExpanded = !temporarilyExpanded;
    }

    public static String getRecentVotes() {
        return recentVotes;
    }

    public static long getRecentVotesChangedAtMillis() {
        return recentVotesChangedAtMillis;
    }

    public static boolean isFinishing() {
        // True for 1100 ms after a vote ends. Before any vote has ended, finishedAtMillis is 0, so
        // this is false.
        return !active && System.currentTimeMillis() - finishedAtMillis < 1100;
    }

    public static int getFinishedWinner() {
        return finishedWinner;
    }
}
