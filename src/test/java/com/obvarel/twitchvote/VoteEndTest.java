/*
 * Tests the end of a vote and the automatic start of votes. The first test saves the raw config
 * bytes and enables only speed_boost and jump_boost. It shows that a vote with no votes applies
 * nothing, then repeats votes in which alice picks option 1 until her gift message appears. Each
 * round checks the announcement, the active state and the popup, and the test finally checks the
 * player's effects, the gift item and the stream stats. The second test sets a 10-second interval
 * and waits on the wall clock for a session to open no earlier than that.
 */
package com.obvarel.twitchvote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import com.obvarel.twitchvote.client.ModifierAppliedState;
import com.obvarel.twitchvote.client.NextVoteTimerState;
import com.obvarel.twitchvote.config.ModConfig;
import com.obvarel.twitchvote.effect.EffectRegistry;
import com.obvarel.twitchvote.effect.WorldEffect;
import com.obvarel.twitchvote.stats.StreamStats;
import com.obvarel.twitchvote.vote.VoteManager;

import org.junit.jupiter.api.Test;

class VoteEndTest {
    /**
     * Its appearance in the output ends the voting loop below.
     */
    private static final String GIFT = "[Chat] Получен зрительский подарок от alice";

    @Test
    void theLeaderIsAppliedRecordedShownAndAVoterMayBeRewarded() throws Exception {
        try (TestGame game = TestGame.start("vote-end")) {
            byte[] config = Files.readAllBytes(ModConfig.getConfigPath());
            List<String> harmless = List.of("speed_boost", "jump_boost"); // the only ones a vote can offer here
            // Each row is id, enabled, weight 1, max stacks 16, duration 0, so only the two
            // harmless ids are enabled.
            ModConfig.setModifierSettings(EffectRegistry.getAll().stream().map(effect -> effect.getId() + "\t"
                    + harmless.contains(effect.getId()) + "\t1\t16\t0").collect(Collectors.joining("\n")), true);
            try {
                VoteManager votes = TwitchVoteMod.getVoteManager();
                game.host.type("/startvote");
                votes.endSession(game.host.server());
                assertFalse(game.seen().contains("Выбран модификатор"), "no votes, nothing applied");
                assertEquals(0, EffectRegistry.getActiveDistinctCount());

                String seen = "";
                int rounds = 0;
                // The post-increment allows at most 20 rounds, and the condition stops before
                // incrementing once the gift is seen, so on success rounds equals the number of
                // rounds run.
                while (!seen.contains(GIFT) && rounds++ < 20) { // the reward comes with a 50% chance
                    game.host.type("/startvote");
                    game.host.type("/vote1 alice");
                    // The winner is read as option 1, the one alice voted for, before endSession
                    // closes the session.
                    WorldEffect winner = votes.getCurrentSession().orElseThrow().getOptions().getFirst().effect();
                    votes.endSession(game.host.server());
                    game.host.tick(2);
                    seen = game.seen();
                    assertTrue(seen.contains("[Chat] Выбран модификатор: " + winner.getLocalizedDisplayName()), seen);
                    assertTrue(EffectRegistry.isActive(winner.getId()));
                    assertEquals(winner.getLocalizedDisplayName(), ModifierAppliedState.getName(), "the popup");
                }
                assertTrue(seen.contains(GIFT), seen);
                assertFalse(game.host.player().getActiveEffects().isEmpty(), "speed or jump on the player");
                assertTrue(IntStream.range(0, game.host.player().getInventory().getContainerSize()).anyMatch(slot -> game.host
                        .player().getInventory().getItem(slot).getHoverName().getString().startsWith("Подарок от alice: ")));
                String[] stats = StreamStats.serialize().split("\t");
                // The poll count includes the first, vote-less session, so a gift on round 3 gives
                // rounds 3 and 4 polls. In the serialized stats, field 1 is the poll count and
                // field 7 is the top voter.
                assertEquals(rounds + 1, Integer.parseInt(stats[1]), "polls");
                assertEquals("alice", stats[7], "top voter");
            } finally {
                // Writing back the saved bytes and reloading undoes the modifier settings along
                // with anything else the rounds saved.
                Files.write(ModConfig.getConfigPath(), config);
                ModConfig.load();
            }
        }
    }

    @Test
    void aVoteStartsByItselfAfterTheIntervalWithACountdown() throws Exception {
        try (TestGame game = TestGame.start("auto-vote")) {
            VoteManager votes = TwitchVoteMod.getVoteManager();
            int interval = ModConfig.getVoteIntervalSeconds();
            long start = System.currentTimeMillis();
            try {
                assertTrue(ModConfig.setVoteIntervalSeconds(10));
                // The reschedule makes the new 10-second interval take effect instead of the one
                // scheduled earlier.
                votes.rescheduleAutoVote();
                game.host.tick(2);
                assertEquals(10, NextVoteTimerState.seconds());
                // The wait is bounded at 12 s of real time, 2 s past the interval, and ticks
                // between 50 ms sleeps so the server can notice the elapsed time.
                while (votes.getCurrentSession().isEmpty() && System.currentTimeMillis() - start < 12_000) {
                    Thread.sleep(50);
                    game.host.tick();
                }
                assertTrue(votes.getCurrentSession().isPresent(), "the vote started");
                // 10_000 ms is the 10-second interval set above.
                assertTrue(System.currentTimeMillis() - start >= 10_000, "not before the interval");
                game.host.tick(2);
                assertEquals(-1, NextVoteTimerState.seconds(), "countdown hidden while voting");
                votes.endSession(game.host.server());
            } finally {
                ModConfig.setVoteIntervalSeconds(interval);
                votes.rescheduleAutoVote();
            }
        }
    }
}
