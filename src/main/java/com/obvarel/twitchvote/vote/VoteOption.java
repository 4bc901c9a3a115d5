/*
 * Pairs a ballot number with its effect and formats the label.
 */
package com.obvarel.twitchvote.vote;

import com.obvarel.twitchvote.effect.WorldEffect;

public record VoteOption(int number, WorldEffect effect) {
    public String displayText() {
        return number + ": " + effect.getDisplayName();
    }
}
