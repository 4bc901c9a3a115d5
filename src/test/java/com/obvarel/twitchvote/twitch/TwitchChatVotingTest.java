package com.obvarel.twitchvote.twitch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import com.obvarel.twitchvote.TestGame;
import com.obvarel.twitchvote.TwitchVoteMod;
import com.obvarel.twitchvote.config.ModConfig;
import com.obvarel.twitchvote.config.TwitchConfig;
import com.obvarel.twitchvote.network.VoteSettingsUpdatePayload;
import com.obvarel.twitchvote.vote.VoteSession;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import twitch.TwitchStandIn;
import twitch.Viewer;

/** Votes from Twitch chat through the Twitch stand-in, with viewers in its channels. */
class TwitchChatVotingTest {
    @BeforeAll
    static void startTwitch() throws Exception {
        TwitchStandIn.start(Path.of("target", "twitch-stand-in"));
    }

    @AfterAll
    static void stopTwitch() throws Exception {
        TwitchStandIn.stop();
    }

    @Test
    void viewersVoteInTheConfiguredChannelAndSavedChannelReconnects() throws Exception {
        // Started and closed once so resume below reopens an existing game.
        TestGame.start("twitch-chat").close();
        String channel = TwitchConfig.getChannel();
        // A chat:read token with no refresh token and expiry 0, written to disk so the resumed
        // game loads it.
        TwitchConfig.setOAuthSession("streamer", Viewer.signIn("streamer", "chat:read"), "", 0L);
        ModConfig.saveTwitchOAuthSession();
        try (TestGame game = TestGame.resume("twitch-chat");
                Viewer alice = new Viewer("alice", channel);
                Viewer bob = new Viewer("bob", channel);
                Viewer carol = new Viewer("carol", channel);
                Viewer dave = new Viewer("dave", "other_channel")) {
            game.host.type("/startvote");
            VoteSession session = TwitchVoteMod.getVoteManager().getCurrentSession().orElseThrow();
            // Alice repeats 1 every tick until it counts; the later check that option 1 still has
            // one vote shows her repeats counted once.
            await(game, () -> { alice.say("1"); return session.getVoteCount(1) == 1; });
            // Neither "vote 1" nor "11" may count; only "2" adds a vote.
            bob.say("vote 1");
            bob.say("11");
            bob.say("2");
            await(game, () -> session.getVoteCount(2) == 1);
            assertEquals(Optional.of("bob"), session.getRandomVoterForOption(2));
            assertEquals(1, session.getVoteCount(1), "only a line that is exactly 1 or 2 is a vote");

            // Changes only the channel, resending every other setting as it is; carol, left in the
            // old channel, must then not count, while dave's repeated 2 brings option 2 to two
            // votes.
            ClientPlayNetworking.send(new VoteSettingsUpdatePayload(ModConfig.getVoteDurationSeconds(),
                    ModConfig.getVoteIntervalSeconds(), ModConfig.getHudScalePercent(), "other_channel",
                    ModConfig.isCompactVoteHud(), ModConfig.getLanguage()));
            game.host.tick(2);
            carol.say("1");
            await(game, () -> { dave.say("2"); return session.getVoteCount(2) == 2; });
            assertEquals(1, session.getVoteCount(1), "the old channel was left");
            TwitchVoteMod.getVoteManager().endSession(game.host.server());
        } finally {
            // Restores the channel and clears the sign-in even after a failed assertion, so later
            // tests start from the same settings.
            ModConfig.setVoteSettings(ModConfig.getVoteDurationSeconds(), ModConfig.getVoteIntervalSeconds(),
                    ModConfig.getHudScalePercent(), channel, ModConfig.isCompactVoteHud(), ModConfig.getLanguage());
            TwitchVoteMod.getVoteManager().getTwitchOAuthService().clear();
        }
    }

    /** Runs the game until the condition holds (at most 20 s). */
    private static void await(TestGame game, BooleanSupplier done) throws InterruptedException {
        // Tests the condition before each of up to 400 ticks with 50 ms sleeps; the final
        // assertion fails the test on timeout.
        for (int tick = 0; tick < 400 && !done.getAsBoolean(); tick++) {
            game.host.tick();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
