/*
 * Shows a stream summary parsed from a 13-field tab-separated payload: four number cards, several
 * text rows, and the elapsed tracking time, recomputed on every frame from the start timestamp.
 * The NEW STREAM button opens a confirmation screen. Confirming sends a reset request, and
 * cancelling returns to this screen. update replaces the stats and puts this screen back on
 * display.
 */
package com.obvarel.twitchvote.client;

import com.obvarel.twitchvote.network.StreamStatsResetPayload;

import java.time.Duration;
import java.time.Instant;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class StreamStatsScreen extends Screen {
    private Stats stats;

    public StreamStatsScreen(String payload) {
        super(Component.literal(UiLanguage.text("Итоги стрима", "Stream summary")));
        stats = parse(payload);
    }

    @Override
    protected void init() {
        // The panel is 320 tall and centred vertically, but its top never goes above y=10.
        int w = Math.min(520, width - 20), x = (width - w) / 2, y = Math.max(10, height / 2 - 165);
        addRenderableWidget(ModernUi.primary(x + 80, y + 292, 130, 20, Component.literal("ОК"), this::onClose));
        addRenderableWidget(ModernUi.danger(x + w - 210, y + 292, 130, 20, Component.literal(UiLanguage.text("НОВЫЙ СТРИМ", "NEW STREAM")), this::confirmReset));
    }

    private void confirmReset() {
        if (minecraft == null) return;
        // On confirm only the reset packet is sent; this callback does not change screens in that
        // case.
        minecraft.setScreen(new ModernConfirmScreen(confirmed -> {
            if (confirmed) {
                ClientPlayNetworking.send(new StreamStatsResetPayload());
            } else {
                minecraft.setScreen(this);
            }
        }, Component.literal(UiLanguage.text("Начать новую статистику?", "Start new statistics?")),
                Component.literal(UiLanguage.text("Текущие итоги будут обнулены.", "Current stream results will be reset.")),
                Component.literal(UiLanguage.text("Сбросить", "Reset")), Component.literal(UiLanguage.text("Отмена", "Cancel"))));
    }

    public void update(String payload) {
        stats = parse(payload);
        if (minecraft != null) minecraft.setScreen(this);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int w = Math.min(520, width - 20), x = (width - w) / 2, y = Math.max(10, height / 2 - 165);
        ModernUi.backdrop(g, width, height);
        ModernUi.panel(g, x, y, w, 320, title, UiLanguage.text("Статистика собирается: ", "Tracking time: ") + duration());
        // Two card columns share the width after a 12-pixel margin on each side and an 8-pixel
        // gap. For example, w=520 gives cardW = (520 - 40) / 2 = 240, with the second column at
        // x+260.
        int cardW = (w - 32 - 8) / 2;
        drawNumberCard(g, x + 12, y + 49, cardW, "◆", UiLanguage.text("ГОЛОСОВАНИЯ", "POLLS"), Integer.toString(stats.polls), 0xFFFFB347);
        drawNumberCard(g, x + 20 + cardW, y + 49, cardW, "♥", UiLanguage.text("ГОЛОСА", "VOTES"), Integer.toString(stats.votes), 0xFFC77DFF);
        drawNumberCard(g, x + 12, y + 111, cardW, "☠", UiLanguage.text("СМЕРТИ С ЭФФЕКТАМИ", "DEATHS WITH MODIFIERS"), Integer.toString(stats.deaths), 0xFFFF6B6B);
        drawNumberCard(g, x + 20 + cardW, y + 111, cardW, "⚠", UiLanguage.text("ОПАСНЫЕ ВЫБОРЫ", "DANGEROUS PICKS"), Integer.toString(stats.dangerous), 0xFFFF8C2B);

        int ty = y + 181;
        drawTextRow(g, x + 12, ty, UiLanguage.text("Главный зритель", "Top viewer"), stats.topVoter + "  ×" + stats.topVotes, 0xFF72C7FF);
        drawTextRow(g, x + 12, ty + 29, UiLanguage.text("Любимый модификатор", "Favorite modifier"), stats.favorite + "  ×" + stats.favoriteWins, 0xFF67E480);
        drawTextRow(g, x + 12, ty + 58, UiLanguage.text("Любимая опасность", "Favorite danger"), stats.dangerousFavorite + "  ×" + stats.dangerousWins, 0xFFFF6B6B);
        drawTextRow(g, x + w / 2 + 5, ty, UiLanguage.text("Максимум одновременно", "Maximum simultaneous"), Integer.toString(stats.maxActive), 0xFFFFD166);
        drawTextRow(g, x + w / 2 + 5, ty + 29, UiLanguage.text("Активно сейчас", "Currently active"), Integer.toString(stats.currentActive), 0xFFC77DFF);
        super.render(g, mouseX, mouseY, partialTick);
    }

    private void drawNumberCard(GuiGraphics g, int x, int y, int width, String mark, String title, String value, int color) {
        ModernUi.card(g, x, y, width, 54, color);
        g.drawString(font, mark, x + 11, y + 20, color, true);
        g.drawString(font, title, x + 31, y + 10, 0xFFAAB2C0, false);
        g.drawString(font, value, x + 31, y + 27, 0xFFFFFFFF, true);
    }

    private void drawTextRow(GuiGraphics g, int x, int y, String title, String value, int color) {
        // The value text is capped at 235 pixels or half the screen minus 20, so the two columns
        // do not overlap.
        int rowWidth = Math.min(235, width / 2 - 20);
        g.drawString(font, title, x, y, 0xFF8F98A8, false);
        g.drawString(font, ellipsize(value, rowWidth), x, y + 12, color, true);
    }

    /**
     * Drops one trailing character at a time until the text plus an ellipsis fits; if nothing
     * fits, it returns the ellipsis alone.
     */
    private String ellipsize(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        String cut = text;
        while (!cut.isEmpty() && font.width(cut + "…") > maxWidth) cut = cut.substring(0, cut.length() - 1);
        return cut + "…";
    }

    private String duration() {
        // Elapsed time is clamped at 0 if the start lies in the future. For example, 3,900,000 ms
        // is 1 hour and 5 minutes, shown as "1:05"; under an hour it shows minutes only.
        long millis = Math.max(0L, System.currentTimeMillis() - stats.startedAt), hours = Duration.ofMillis(millis).toHours(), minutes = Duration.ofMillis(millis).toMinutesPart();
        return hours > 0 ? "%d:%02d".formatted(hours, minutes) : "%d %s".formatted(minutes, UiLanguage.text("мин", "min"));
    }

    private static Stats parse(String payload) {
        // A limit of -1 keeps trailing empty fields, so an empty last name still counts toward the
        // 13 required fields.
        String[] f = payload.split("\\t", -1);
        try {
            if (f.length >= 13) return new Stats(Long.parseLong(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                    Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5]), Integer.parseInt(f[6]),
                    f[7], Integer.parseInt(f[8]), f[9], Integer.parseInt(f[10]), f[11], Integer.parseInt(f[12]));
        } catch (NumberFormatException ignored) {
        }
        // A payload that is too short or unparseable yields empty stats that start now, with "-"
        // for every name.
        return new Stats(Instant.now().toEpochMilli(), 0, 0, 0, 0, 0, 0, "-", 0, "-", 0, "-", 0);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private record Stats(long startedAt, int polls, int votes, int deaths, int dangerous, int maxActive,
                         int currentActive, String topVoter, int topVotes, String favorite, int favoriteWins,
                         String dangerousFavorite, int dangerousWins) {
    }
}
