/*
 * Checks the settings flow on a new world. The settings screen opens on the first join. A client
 * update with a bad channel is refused and leaves the config unchanged, and one with a valid
 * channel is saved to the config file and closes the screen. /voteconfig then shows the saved
 * values. The six current settings are read first and restored in finally, and the world is then
 * resumed to check that the screen does not open a second time.
 */
package com.obvarel.twitchvote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import com.obvarel.twitchvote.client.VoteSettingsScreen;
import com.obvarel.twitchvote.config.ModConfig;
import com.obvarel.twitchvote.config.TwitchConfig;
import com.obvarel.twitchvote.network.VoteSettingsUpdatePayload;

import host.ExampleHost;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.Test;

class SettingsTest {
    @Test
    void settingsOpenOncePerWorldAndSaveWithTheCodesChecks() throws Exception {
        try (TestGame game = TestGame.start("settings")) {
            // This snapshot is taken before any change and is written back in finally, so later
            // tests start from the same config.
            int duration = ModConfig.getVoteDurationSeconds(), interval = ModConfig.getVoteIntervalSeconds();
            int scale = ModConfig.getHudScalePercent();
            String channel = TwitchConfig.getChannel(), language = ModConfig.getLanguage();
            boolean compact = ModConfig.isCompactVoteHud();
            try {
                game.host.tick(2);
                assertInstanceOf(VoteSettingsScreen.class, ExampleHost.minecraft().screen, "opened on the first join");

                // This payload differs from the next one only in the channel text, so its refusal
                // comes from the channel check.
                ClientPlayNetworking.send(new VoteSettingsUpdatePayload(20, 60, 120, "not a channel", true, "ru"));
                game.host.tick(3);
                // seen() empties the captured output, so each later check reads only what was
                // printed after this point.
                assertTrue(game.seen().contains("[Screen]   Не удалось сохранить настройки"), "refused");
                assertEquals(duration, ModConfig.getVoteDurationSeconds());

                ClientPlayNetworking.send(new VoteSettingsUpdatePayload(20, 60, 120, "my_channel", true, "ru"));
                game.host.tick(3);
                assertTrue(game.seen().contains("[Chat] §aНастройки сохранены. Канал Twitch: §emy_channel"));
                assertNull(ExampleHost.minecraft().screen, "closed after saving");
                // The file is read straight from disk to prove the save was persisted, with 20
                // under vote.durationSeconds and the channel under twitch.channel.
                Properties saved = new Properties();
                try (InputStream input = Files.newInputStream(ModConfig.getConfigPath())) {
                    saved.load(input);
                }
                assertEquals("20", saved.getProperty("vote.durationSeconds"));
                assertEquals("my_channel", saved.getProperty("twitch.channel"));

                game.host.type("/voteconfig");
                game.host.tick(2);
                String seen = game.seen();
                // The whole output is passed as the message so that a failure shows what the
                // screen printed.
                assertTrue(seen.contains("[Screen]   Длительность голосования: 20 сек") && seen.contains("[Screen]   my_channel"), seen);
            } finally {
                // rescheduleAutoVote follows the restore so that the automatic vote timer runs on
                // the restored interval and not on the tested 60.
                ModConfig.setVoteSettings(duration, interval, scale, channel, compact, language);
                TwitchVoteMod.getVoteManager().rescheduleAutoVote();
            }
        }
        // resume keeps the world folder, whereas start deletes it, so this is a second join of the
        // same world.
        try (TestGame game = TestGame.resume("settings")) {
            game.host.tick(2);
            assertNull(ExampleHost.minecraft().screen, "not again on the same world");
        }
    }
}
