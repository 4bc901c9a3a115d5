package com.obvarel.twitchvote.twitch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Predicate;

import com.obvarel.twitchvote.TestGame;
import com.obvarel.twitchvote.TwitchVoteMod;
import com.obvarel.twitchvote.config.ModConfig;
import com.obvarel.twitchvote.config.TwitchConfig;
import com.obvarel.twitchvote.network.TwitchAuthDisconnectPayload;
import com.obvarel.twitchvote.network.TwitchAuthStartPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.util.Util;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import twitch.TwitchStandIn;

/** Sign-in from the settings screen against the Twitch stand-in (codes live 8 s, the mod polls every 5 s). */
class TwitchSignInTest {
    @BeforeAll
    static void startTwitch() throws Exception {
        System.setProperty("twitch.codeSeconds", "8");
        TwitchStandIn.start(Path.of("target", "twitch-stand-in"));
    }

    @AfterAll
    static void stopTwitch() throws Exception {
        System.clearProperty("twitch.codeSeconds");
        TwitchStandIn.stop();
    }

    @AfterEach
    void signOut() {
        TwitchVoteMod.getVoteManager().getTwitchOAuthService().clear();
    }

    /**
     * After sign-in, chat must be connected and name and token saved; then _2 is typed into the
     * channel box and the account disconnected. The text from the last [Screen] TwitchVote dump
     * must still hold the channel with _2, and the saved token must be empty.
     */
    @Test
    void signInSavesTheTokenAndReconnectsChatThenSignOut() throws Exception {
        try (TestGame game = TestGame.start("twitch-sign-in")) {
            signIn(game);
            assertTrue(TwitchVoteMod.getVoteManager().getTwitchChatService().isConnected());
            assertEquals("streamer", saved("twitch.username"));
            assertEquals(TwitchConfig.getOAuthToken(), saved("twitch.oauthToken"));

            game.host.click(200, 100); // the channel box
            game.host.write("_2");
            ClientPlayNetworking.send(new TwitchAuthDisconnectPayload());
            String seen = await(game, text -> text.contains(ModConfig.isEnglish() ? "Twitch account disconnected" : "Аккаунт Twitch отключён"));
            assertTrue(seen.substring(seen.lastIndexOf("[Screen] TwitchVote")).contains(TwitchConfig.getChannel() + "_2"),
                    "the typed channel outlives the status reply: " + seen);
            assertFalse(TwitchVoteMod.getVoteManager().getTwitchChatService().isConnected());
            assertEquals("", saved("twitch.oauthToken"));
        }
    }

    /**
     * Rewrites the session with the same tokens but an expiry one minute ahead; resuming must
     * replace the token, save it, move expiry over an hour ahead and connect chat.
     */
    @Test
    void tokenAboutToExpireIsRefreshedWhenTheModConnects() throws Exception {
        try (TestGame game = TestGame.start("twitch-refresh")) {
            signIn(game);
        }
        String old = TwitchConfig.getOAuthToken();
        TwitchConfig.setOAuthSession("streamer", old, TwitchConfig.getRefreshToken(), System.currentTimeMillis() + 60_000);
        try (TestGame game = TestGame.resume("twitch-refresh")) {
            assertNotEquals(old, TwitchConfig.getOAuthToken());
            assertEquals(TwitchConfig.getOAuthToken(), saved("twitch.oauthToken"));
            assertTrue(TwitchConfig.getTokenExpiresAt() > System.currentTimeMillis() + 3_600_000);
            assertTrue(TwitchVoteMod.getVoteManager().getTwitchChatService().isConnected());
        }
    }

    /**
     * Nobody approves the code, so with its 8 s lifetime the failure message in the current
     * language must arrive within await's 20 s, with no account stored.
     */
    @Test
    void codeThatExpiresUnapprovedReportsFailure() throws Exception {
        try (TestGame game = TestGame.start("twitch-expired")) {
            game.host.type("/voteconfig");
            ClientPlayNetworking.send(new TwitchAuthStartPayload());
            await(game, seen -> seen.contains(ModConfig.isEnglish() ? "Twitch authorization failed" : "Код авторизации истёк"));
            assertFalse(TwitchConfig.hasAuthorizedAccount());
        }
    }

    /** The player starts a sign-in on the settings screen; a person approves the shown code as "streamer". */
    private static void signIn(TestGame game) throws Exception {
        // Counting opened URIs first keeps a link from an earlier sign-in from being taken for
        // this one.
        int opened = Util.OS.openedUris().size();
        game.host.type("/voteconfig");
        ClientPlayNetworking.send(new TwitchAuthStartPayload());
        String seen = await(game, ignored -> Util.OS.openedUris().size() > opened);
        // The greedy .* drops everything through the last device-code=, so a link ending
        // device-code=X gives X.
        String code = Util.OS.openedUris().getLast().replaceAll(".*device-code=", "");
        assertTrue(seen.contains(code), "the code is on the open screen: " + seen);
        // Approves the code as streamer the way a person would; the response body is discarded.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("https://id.twitch.tv/activate"))
                .POST(HttpRequest.BodyPublishers.ofString("user_code=" + code + "&login=streamer")).build(),
                HttpResponse.BodyHandlers.discarding());
        await(game, text -> text.contains("✓ Twitch"));
    }

    /** Runs the game until what the player saw meets the condition (at most 20 s); returns what was seen. */
    private static String await(TestGame game, Predicate<String> done) throws InterruptedException {
        // Each tick's game.seen() is appended and the condition tested on the whole text, so a
        // message from an earlier tick still matches; on timeout the text becomes the failure
        // message.
        StringBuilder seen = new StringBuilder();
        for (int tick = 0; tick < 400 && !done.test(seen.toString()); tick++) {
            game.host.tick();
            Thread.sleep(50);
            seen.append(game.seen());
        }
        assertTrue(done.test(seen.toString()), seen.toString());
        return seen.toString();
    }

    private static String saved(String key) throws Exception {
        // Read fresh on each call; a key not in the file gives null.
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(ModConfig.getConfigPath())) {
            properties.load(reader);
        }
        return properties.getProperty(key);
    }
}
