/*
 * Drives the client HUD in the example host and reads the texts drawn in its last frame through
 * hud, find and texts. The tests cover the vote panel at half scale (compact, expanded with V,
 * then collapsed), the next-vote countdown hiding while a vote runs, the applied popup followed by
 * the active modifiers list beside the inventory, and H cycling the command help. start closes the
 * settings screen that opens on a new world's first join.
 */
package com.obvarel.twitchvote.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.obvarel.twitchvote.TestGame;
import com.obvarel.twitchvote.TwitchVoteMod;
import com.obvarel.twitchvote.config.ModConfig;
import com.obvarel.twitchvote.config.TwitchConfig;
import com.obvarel.twitchvote.vote.VoteSession;

import host.ExampleHost;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientHudTest {
    @Test
    void votePanelCompactExpandedAndScaled() throws Exception {
        // These are read before any game starts and restored in finally, and the language is
        // restored as "ru" because these tests match Russian text.
        int duration = ModConfig.getVoteDurationSeconds(), interval = ModConfig.getVoteIntervalSeconds();
        int scale = ModConfig.getHudScalePercent();
        boolean compact = ModConfig.isCompactVoteHud();
        try (TestGame game = start("client-hud-vote")) {
            // a compact HUD at half size, as saved from the settings screen
            ModConfig.setVoteSettings(duration, interval, 50, TwitchConfig.getChannel(), true, "ru");
            game.host.type("/startvote");
            game.host.type("/vote2");
            game.host.tick();
            String hud = hud(game);
            assertTrue(hud.contains("ГОЛОСОВАНИЕ • " + duration + " сек • V — развернуть"), hud);
            // (?s) lets .* span lines; the line for option 2 starts with "2  " and ends with "
            // [1]" for its single vote.
            assertTrue(hud.matches("(?s).*\n2  .*  \\[1]\n.*"), "option 2 has the vote: " + hud);

            game.host.press(GLFW.GLFW_KEY_V);
            // Real time passes before the tick so that the frame drawn next shows the expanded
            // panel.
            Thread.sleep(450);
            game.host.tick();
            hud = hud(game);
            assertTrue(hud.contains("ВЫБОР МОДИФИКАТОРА") && hud.contains("Всего голосов: 1"), hud);
            // At 50% scale the 49-unit gap between the LIVE line and the total votes line becomes
            // 49 * 0.5 = 24.5 GUI units, allowed to be off by 1.0.
            assertEquals(49 * 0.5, find(game, "Всего голосов").y() - find(game, "LIVE").y(), 1.0, "drawn at half size");

            game.host.press(GLFW.GLFW_KEY_V);
            game.host.tick();
            assertTrue(hud(game).contains("V — развернуть"), "collapsed again");
            endVote(game);
        } finally {
            ModConfig.setVoteSettings(duration, interval, scale, TwitchConfig.getChannel(), compact, "ru");
        }
    }

    @Test
    void nextVoteCountdownHidesWhileAVoteRuns() throws Exception {
        try (TestGame game = start("client-hud-timer")) {
            game.host.type("/startvote");
            game.host.tick();
            assertFalse(hud(game).contains("ДО ВЫБОРА"));
            endVote(game);
            game.host.tick();
            // The 1.2 s wait lets the ended vote's panel go away, after which the countdown is
            // expected back.
            Thread.sleep(1200);
            game.host.tick();
            assertTrue(hud(game).contains("ДО ВЫБОРА"), "back once the ended vote's panel is gone");
        }
    }

    @Test
    void appliedPopupThenActiveModifiersBesideTheInventory() throws Exception {
        try (TestGame game = start("client-hud-applied")) {
            // Clearing first means the winner is the only active modifier and is listed with x1.
            game.host.type("/internal_clear_modifiers");
            game.host.type("/startvote");
            VoteSession session = TwitchVoteMod.getVoteManager().getCurrentSession().orElseThrow();
            String winner = session.getOptions().get(0).effect().getLocalizedDisplayName();
            game.host.type("/vote1");
            endVote(game);
            game.host.tick();
            assertTrue(hud(game).contains("ВЫБРАНО"), "the panel marks the winner");
            Thread.sleep(1200);
            game.host.tick();
            String hud = hud(game);
            assertTrue(hud.contains("МОДИФИКАТОР ПРИМЕНЁН") && hud.contains(" " + winner + " "), hud);

            game.host.press(GLFW.GLFW_KEY_E);
            game.host.tick();
            String seen = game.seen();
            // Pressing E opens the inventory, beside which the list heading is followed directly
            // by the winner's line.
            assertTrue(seen.contains("[Screen]   Активные модификаторы\n[Screen]   " + winner + " x1"), "beside the inventory: " + seen);
            game.host.press(GLFW.GLFW_KEY_ESCAPE);
            game.host.type("/internal_clear_modifiers");
        }
    }

    @Test
    void commandHelpCyclesWithH() {
        try (TestGame game = start("client-hud-help")) {
            assertTrue(hud(game).contains("\nКоманды TwitchVote\n"));
            game.host.press(GLFW.GLFW_KEY_H);
            game.host.tick();
            String hud = hud(game);
            // The first H press shows the help entries with the pin hint, the second pins the
            // panel, and the third returns the closed heading.
            assertTrue(hud.contains("\n10 сек\n") && hud.contains("\n/startvote\nначать голосование\n") && hud.contains("H — закрепить"), hud);
            game.host.press(GLFW.GLFW_KEY_H);
            game.host.tick();
            assertTrue(hud(game).contains("\nЗАКРЕПЛЕНО\n"));
            game.host.press(GLFW.GLFW_KEY_H);
            game.host.tick();
            assertTrue(hud(game).contains("\nКоманды TwitchVote\n"), "closed");
        }
    }

    /** A game with the settings screen it opens on the first join closed again. */
    private static TestGame start(String world) {
        // The first tick opens the settings screen, Escape closes it, and the second tick lets the
        // HUD draw without it.
        TestGame game = TestGame.start(world);
        game.host.tick();
        game.host.press(GLFW.GLFW_KEY_ESCAPE);
        game.host.tick();
        return game;
    }

    private static void endVote(TestGame game) {
        TwitchVoteMod.getVoteManager().endSession(game.host.server());
    }

    /** The texts of the HUD's last frame, one a line. */
    private static String hud(TestGame game) {
        // The joined texts are wrapped in leading and trailing newlines, so a "\n...\n" match also
        // works for the first and last lines.
        return texts(game).map(GuiGraphics.Text::text).collect(Collectors.joining("\n", "\n", "\n"));
    }

    private static GuiGraphics.Text find(TestGame game, String start) {
        // It returns the first drawn text that starts with the prefix, in drawing order, and
        // throws NoSuchElementException when none does.
        return texts(game).filter(text -> text.text().startsWith(start)).findFirst().orElseThrow();
    }

    private static Stream<GuiGraphics.Text> texts(TestGame game) {
        // Keeps only the text elements of what the host's HUD drew, dropping other drawn elements.
        return game.host.hud().drawn().stream().filter(GuiGraphics.Text.class::isInstance).map(GuiGraphics.Text.class::cast);
    }
}
