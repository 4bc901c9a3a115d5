/*
 * Tests the information commands in TestGame runs: /modifiers opens the active-modifiers screen
 * for a player and prints a list on the console, and an internal clear removes the effect and the
 * tagged mob. /modifierbook, /votestats and /votehelp show the book, the stream statistics and the
 * help text, and a reset payload empties the stats. Console output is captured by swapping
 * System.out around one command.
 */
package com.obvarel.twitchvote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.obvarel.twitchvote.client.ActiveModifiersScreen;
import com.obvarel.twitchvote.client.ModifierBookScreen;
import com.obvarel.twitchvote.client.StreamStatsScreen;
import com.obvarel.twitchvote.effect.EffectRegistry;
import com.obvarel.twitchvote.network.StreamStatsResetPayload;
import com.obvarel.twitchvote.stats.StreamStats;

import host.ExampleHost;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import org.junit.jupiter.api.Test;

class InfoCommandsTest {
    @Test
    void activeModifiersForThePlayerAndTheConsoleThenCleared() {
        try (TestGame game = TestGame.start("info-modifiers")) {
            game.win("speed_boost");
            // A zombie tagged with the modifier, so the clear is seen to remove its mobs as well
            // as the potion effect.
            Zombie tagged = EntityType.ZOMBIE.create(game.host.server().overworld(), EntitySpawnReason.EVENT);
            game.host.server().overworld().addFreshEntity(tagged);
            EffectRegistry.tagEntity(tagged, "speed_boost");
            game.host.type("/modifiers");
            game.host.tick(2);
            assertInstanceOf(ActiveModifiersScreen.class, ExampleHost.minecraft().screen);
            assertTrue(game.seen().contains("[Screen]   Скорость"));
            // The console line carries the stack count, ×1 after a single win.
            assertTrue(console(game).contains("[Console] ◆ Скорость ×1"));

            game.host.type("/internal_clear_modifiers");
            assertTrue(console(game).contains("[Console] Активных модификаторов нет"));
            assertNull(game.host.player().getEffect(MobEffects.SPEED));
            assertTrue(tagged.isRemoved(), "the modifier's mob is gone");
        }
    }

    /** What the server console prints for /modifiers (to standard output). */
    private static String console(TestGame game) {
        // The real stream is kept and restored in finally, so a failing command cannot leave later
        // output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush and UTF-8 keep the Cyrillic text and the diamond sign intact when the bytes
        // are decoded below.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            game.host.console("/modifiers");
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    void bookStatsAndHelp() {
        try (TestGame game = TestGame.start("info-screens")) {
            game.host.type("/modifierbook");
            game.host.tick(2);
            assertInstanceOf(ModifierBookScreen.class, ExampleHost.minecraft().screen);

            game.host.type("/startvote");
            game.host.type("/vote1 alice");
            // Ending the session at once counts alice's single vote into the stream stats.
            TwitchVoteMod.getVoteManager().endSession(game.host.server());
            game.host.type("/votestats");
            game.host.tick(2);
            assertInstanceOf(StreamStatsScreen.class, ExampleHost.minecraft().screen);
            assertTrue(game.seen().contains("[Screen]   alice  ×1"));
            // Sends the reset as the client would; the open screen then shows the empty
            // placeholder row, and field 2 of the tab-separated stats, the vote count, is 0.
            ClientPlayNetworking.send(new StreamStatsResetPayload());
            game.host.tick(3);
            assertTrue(game.seen().contains("[Screen]   Пока нет  ×0"), "the screen shows the new stream");
            assertEquals("0", StreamStats.serialize().split("\t")[2], "votes");

            game.host.type("/votehelp");
            String seen = game.seen();
            assertTrue(seen.contains("[Chat] /startvote — начать голосование") && seen.contains("[Chat] /votehelp — показать эту справку"));
        }
    }
}
