/*
 * Exercises opening a vote and casting votes. The first test is refused before any session exists.
 * It then sends a chat "2", /vote1, /vote2 with a name and /vote1 with the same name in other
 * letter case, and checks that the player's chat counts once, their later command is refused, and
 * a named voter counts once regardless of case. The second test enables only darkness and checks
 * that both options are darkness, restoring the modifier settings afterwards.
 */
package com.obvarel.twitchvote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import com.obvarel.twitchvote.config.ModConfig;
import com.obvarel.twitchvote.vote.VoteSession;

import org.junit.jupiter.api.Test;

class VoteCommandsTest {
    @Test
    void startVoteThenVotesByCommandAndChat() {
        try (TestGame game = TestGame.start("vote-commands")) {
            game.host.tick();
            game.host.type("/vote1");
            assertTrue(game.seen().contains("[Chat] Голос не принят"), "no vote is open");

            game.host.type("/startvote");
            VoteSession session = TwitchVoteMod.getVoteManager().getCurrentSession().orElseThrow();
            // With several modifiers enabled, the first two options are expected to differ by id.
            assertNotEquals(session.getOptions().get(0).effect().getId(), session.getOptions().get(1).effect().getId());

            game.host.type("2");
            game.host.type("/vote1");
            game.host.type("/vote2 viewer_one");
            game.host.type("/vote1 Viewer_One");
            String seen = game.seen();
            assertTrue(seen.contains("[Chat] Голос: Player выбрал Модификатор 2"), "the player's chat 2 is a vote: " + seen);
            assertTrue(seen.contains("[Chat] Голос не принят\n"), "one user, one vote: " + seen);
            assertTrue(seen.contains("[Chat] Голос за модификатор 2 засчитан: viewer_one"), seen);
            assertTrue(seen.contains("[Chat] Голос не принят: Viewer_One"), "a name votes once, in any case: " + seen);
            // Option numbers here start at 1: option 1 got nothing, while option 2 got the
            // player's chat "2" and viewer_one's vote, giving 2.
            assertEquals(0, session.getVoteCount(1));
            assertEquals(2, session.getVoteCount(2));
            TwitchVoteMod.getVoteManager().endSession(game.host.server());
        }
    }

    @Test
    void startVoteWithOneModifierEnabledOffersItTwice() {
        try (TestGame game = TestGame.start("vote-one-modifier")) {
            String before = TestGame.modifierSettings();
            boolean blocked = ModConfig.blockIncompatibleModifiers();
            // Rows follow TestGame.modifierSettings (id, enabled, weight, max stacks, duration),
            // and only field 1 is rewritten, to "true" for darkness and "false" for every other
            // id. setModifierSettings returns whether the settings were accepted.
            assertTrue(ModConfig.setModifierSettings(before.lines().map(row -> row.split("\t"))
                    .map(f -> String.join("\t", f[0], Boolean.toString(f[0].equals("darkness")), f[2], f[3], f[4]))
                    .collect(Collectors.joining("\n")), blocked));
            try {
                game.host.type("/startvote");
                VoteSession session = TwitchVoteMod.getVoteManager().getCurrentSession().orElseThrow();
                assertEquals("darkness", session.getOptions().get(0).effect().getId());
                assertEquals("darkness", session.getOptions().get(1).effect().getId());
                TwitchVoteMod.getVoteManager().endSession(game.host.server());
            } finally {
                // Puts the original rows and the incompatibility flag back even when an assertion
                // fails.
                ModConfig.setModifierSettings(before, blocked);
            }
        }
    }
}
