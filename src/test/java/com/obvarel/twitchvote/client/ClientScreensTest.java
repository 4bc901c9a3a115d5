/*
 * Clicks through the mod's client screens by locating drawn labels and clicking one unit inside
 * them. It covers number checks and saving on the settings screen; its slider, units, language,
 * defaults and links; the modifier settings list with scroll, search and save; the active
 * modifiers screen with search, scroll and a confirmed clear; the modifier book's scrolling and
 * filter; and the stream stats reset. Tests that change config or language restore it in finally
 * so later tests see Russian text and the same settings.
 */
package com.obvarel.twitchvote.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obvarel.twitchvote.TestGame;
import com.obvarel.twitchvote.TwitchVoteMod;
import com.obvarel.twitchvote.config.ModConfig;
import com.obvarel.twitchvote.config.TwitchConfig;
import com.obvarel.twitchvote.effect.EffectRegistry;

import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientScreensTest {
    @Test
    void settingsScreenSavesTheEditedValues() {
        // These values are restored in finally; the HUD scale is not edited here, so the current
        // value is reused.
        int duration = ModConfig.getVoteDurationSeconds(), interval = ModConfig.getVoteIntervalSeconds();
        boolean compact = ModConfig.isCompactVoteHud();
        String language = ModConfig.getLanguage();
        try (TestGame game = TestGame.start("client-settings")) {
            game.host.tick();
            // The duration box is found by its current number, clicked to focus it, and then
            // emptied one backspace per digit.
            click(game, Integer.toString(duration));
            erase(game, Integer.toString(duration).length());
            game.host.write("4x5");
            // find falls back to a prefix match, so this part of the button's label is enough.
            click(game, "Сохранить и закр");
            assertTrue(game.seen().contains("[Screen]   Значения должны быть числами"), "not a number");

            // The box now reads "4x5", and clicking it focuses it again so that three backspaces
            // clear it.
            click(game, "4x5");
            erase(game, 3);
            game.host.write("45");
            click(game, "Компактный вид");
            click(game, "Сохранить и закр");
            game.host.tick();
            String seen = game.seen();
            assertTrue(seen.contains("[Chat] §aНастройки сохранены"), seen);
            assertNull(ExampleHost.minecraft().screen, "closed by the result");
            assertEquals(45, ModConfig.getVoteDurationSeconds());
            // Clicking the compact toggle once flips the stored value, so the saved flag must be
            // the opposite of the one read at the start.
            assertEquals(!compact, ModConfig.isCompactVoteHud());
        } finally {
            ModConfig.setVoteSettings(duration, interval, ModConfig.getHudScalePercent(), TwitchConfig.getChannel(), compact, language);
        }
    }

    @Test
    void settingsSliderUnitsLanguageDefaultsAndLinks() {
        try (TestGame game = TestGame.start("client-settings-widgets")) {
            game.host.tick();
            game.seen();
            click(game, "Длительность голосования: ");
            String seen = game.seen();
            // The backreference \1 requires the line after the slider, its number box, to show the
            // same number as the slider.
            assertTrue(seen.matches("(?s).*Длительность голосования: (\\d+) сек\n\\[Screen]   \\1\n.*"), "the box follows: " + seen);

            click(game, "Единицы: секунды");
            click(game, "EN");
            seen = game.seen();
            // After switching units and language, the duration is shown in minutes with a decimal
            // number, while the window scale stays a percentage.
            assertTrue(seen.matches("(?s).*\\[Screen]   Voting duration: [0-9.]+ min\n.*"), seen);
            assertTrue(seen.contains("[Screen]   Voting window scale: 100%\n[Screen]   100\n"), "a percentage, not minutes: " + seen);

            click(game, "Defaults");
            seen = game.seen();
            assertTrue(seen.contains("[Screen]   Default values restored") && seen.contains("[Screen]   0.5\n"), seen);
            click(game, "Patreon");
            assertTrue(game.seen().contains("[Link] https://support.example/patreon\n"), "the host shows the opened link");
        } finally {
            // The language is reset even when an assertion fails, because other tests match
            // Russian labels.
            UiLanguage.set("ru");
        }
    }

    @Test
    void modifierSettingsScrollSearchAndSave() {
        String before = TestGame.modifierSettings();
        boolean blocked = ModConfig.blockIncompatibleModifiers();
        try (TestGame game = TestGame.start("client-modifier-settings")) {
            game.host.tick();
            click(game, "Настроить модифи");
            game.host.tick();
            String seen = game.seen();
            // Before any scrolling only the first five rows are drawn, so a later row must be
            // absent.
            assertTrue(seen.contains("[Screen]   Скорость\n") && !seen.contains("[Screen]   Кирка 4×4\n"), "the first five rows");
            // One scroll step of -1 at (200, 120) moves the list one row down.
            game.host.scroll(200, 120, -1);
            game.host.tick();
            assertTrue(game.seen().contains("[Screen]   Кирка 4×4\n"), "scrolled a row down");

            click(game, "Поиск модификатора");
            game.host.write("Темнота");
            // The search leaves the darkness row on screen, and its on toggle is clicked to
            // disable it, as checked by isModifierEnabled below.
            click(game, "ВКЛ");
            GuiGraphics.Text weight = find("‹ 1 ›");
            // A click 28 units right of the weight text's start lands on the part that raises the
            // weight from 1 to 2, which is asserted below.
            game.host.click(weight.x() + 28, weight.y() + 1);
            click(game, "Запрет конфликтов");
            click(game, "Сохранить");
            game.host.tick();
            assertNull(ExampleHost.minecraft().screen, "closed by the result");
            assertFalse(ModConfig.isModifierEnabled("darkness"));
            assertEquals(2, ModConfig.getModifierWeight("darkness"));
            // Clicking the conflict toggle once flips the flag read at the start.
            assertEquals(!blocked, ModConfig.blockIncompatibleModifiers());
        } finally {
            ModConfig.setModifierSettings(before, blocked);
        }
    }

    @Test
    void activeModifiersScreenSearchesScrollsAndClears() {
        try (TestGame game = TestGame.start("client-active")) {
            game.host.tick();
            game.host.press(GLFW.GLFW_KEY_ESCAPE);
            game.host.type("/internal_clear_modifiers");
            // Six modifiers are won so that the list is longer than one screen and the sixth row
            // needs a scroll.
            List.of("darkness", "berserk", "control_inversion", "hungry_miner", "cursed_magnet", "slowness").forEach(game::win);
            game.host.type("/modifiers");
            game.host.tick();
            assertTrue(game.seen().contains("[Screen]   Активно: 6 "));
            game.host.scroll(200, 120, -1);
            game.host.tick();
            assertTrue(game.seen().contains("[Screen]   Темнота ×1  ∞  отрицательный  постоянный"), "the sixth row");
            click(game, "Поиск по названию");
            game.host.write("WASD");
            game.host.tick();
            // Only one of the six matches the search text, so the count drops to 1.
            assertTrue(game.seen().contains("[Screen]   Активно: 1 "));

            click(game, "ОЧИСТИТЬ");
            game.host.press(GLFW.GLFW_KEY_ESCAPE);
            // Escape on the confirmation returns to the active modifiers screen without clearing.
            assertInstanceOf(ActiveModifiersScreen.class, ExampleHost.minecraft().screen, "cancelled");
            click(game, "ОЧИСТИТЬ");
            assertTrue(game.seen().contains("[Screen] Очистить все модификаторы?"));
            click(game, "Очистить");
            game.host.tick();
            assertNull(ExampleHost.minecraft().screen);
            // An empty serialization means no modifier is left active after confirming.
            assertEquals("", EffectRegistry.serializeActive(0));
        }
    }

    @Test
    void modifierBookScrollsAndFilters() {
        try (TestGame game = TestGame.start("client-book")) {
            game.host.tick();
            game.host.press(GLFW.GLFW_KEY_ESCAPE);
            game.host.type("/internal_clear_modifiers");
            game.win("darkness");
            game.host.type("/modifierbook");
            game.host.tick();
            String seen = game.seen();
            // The book first draws three modifiers, so the fourth only shows after one scroll
            // step.
            assertTrue(seen.contains("[Screen]   Скорость\n") && !seen.contains("[Screen]   Замедление\n"), "the first three modifiers");
            game.host.scroll(200, 120, -1);
            game.host.tick();
            assertTrue(game.seen().contains("[Screen]   Замедление\n"), "scrolled to the fourth");

            // One click switches the filter from all modifiers to the active ones, leaving only
            // darkness.
            click(game, "Фильтр: Все");
            seen = game.seen();
            assertTrue(seen.contains("[Screen]   Темнота  ×1") && seen.contains("[Screen]   Найдено: 1\n"), "only the active one: " + seen);
            click(game, "Поиск по названию");
            game.host.write("скорость");
            game.host.tick();
            // The search is applied within the filtered list, and speed is not active, so nothing
            // is found.
            assertTrue(game.seen().contains("[Screen]   Найдено: 0\n"), "searched among the active ones");
            game.host.type("/internal_clear_modifiers");
        }
    }

    @Test
    void streamStatsResetAfterConfirmation() {
        try (TestGame game = TestGame.start("client-stats")) {
            game.host.tick();
            game.host.press(GLFW.GLFW_KEY_ESCAPE);
            game.host.type("/startvote");
            game.host.type("/vote1");
            TwitchVoteMod.getVoteManager().endSession(game.host.server());
            game.host.type("/votestats");
            game.host.tick();
            // The player's /vote1 makes them the top viewer.
            assertTrue(game.seen().contains("[Screen]   Player  ×"), "the top viewer");
            click(game, "НОВЫЙ СТРИМ");
            click(game, "Сбросить");
            game.host.tick();
            assertTrue(game.seen().contains("[Screen]   Пока нет  ×0"), "reset");
            // Confirming the reset keeps the stats screen open, unlike saving on the settings
            // screens.
            assertInstanceOf(StreamStatsScreen.class, ExampleHost.minecraft().screen);
            game.host.type("/internal_clear_modifiers");
        }
    }

    /** The text drawn on the open screen that reads label (or starts with it). */
    private static GuiGraphics.Text find(String label) {
        Minecraft minecraft = ExampleHost.minecraft();
        // A fresh frame sized to the GUI-scaled window is rendered with the mouse at (-1, -1), off
        // every widget.
        GuiGraphics frame = new GuiGraphics(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        minecraft.screen.render(frame, -1, -1, 0);
        List<GuiGraphics.Text> texts = frame.drawn().stream().filter(GuiGraphics.Text.class::isInstance).map(GuiGraphics.Text.class::cast).toList();
        // An exact match is preferred over a prefix match, so a short label is not taken for a
        // longer one that begins with it.
        return texts.stream().filter(text -> text.text().equals(label)).findFirst()
                .or(() -> texts.stream().filter(text -> text.text().startsWith(label)).findFirst())
                .orElseThrow(() -> new AssertionError(label + " is not on " + minecraft.screen.getTitle().getString()));
    }

    /** The player clicks that text on the open screen. */
    private static void click(TestGame game, String label) {
        GuiGraphics.Text text = find(label);
        // One unit inside the text's top-left corner lands on the widget that drew it, and the
        // tick lets the click take effect.
        game.host.click(text.x() + 1, text.y() + 1);
        game.host.tick();
    }

    /**
     * Backspaces go to whichever box has focus, so callers click the box first.
     */
    private static void erase(TestGame game, int characters) {
        for (int i = 0; i < characters; i++) {
            game.host.press(GLFW.GLFW_KEY_BACKSPACE);
        }
    }
}
