/*
 * Names where a vote came from; vote log lines include it.
 */
package com.obvarel.twitchvote.vote;

public enum VoteSource {
    TWITCH_CHAT,
    GAME_CHAT,
    LOCAL_TEST
}
