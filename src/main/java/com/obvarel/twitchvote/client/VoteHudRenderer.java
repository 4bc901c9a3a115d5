/*
 * Draws the TwitchVote client HUD: a full or compact two-option voting panel, a "modifier applied"
 * announcement, a countdown to the next vote and a command-help box, plus an active-modifiers list
 * through the separate public renderActiveModifiers. render is the per-frame entry point. Each
 * call reads static state from ClientVoteState, NextVoteTimerState, CommandHelpHudState and
 * ModifierAppliedState and draws straight from it, keeping nothing between frames except the
 * constant icon table. Animations compare System.currentTimeMillis with timestamps or progress
 * values held in that state, so nothing here needs ticking. Every pose push is paired with a pop
 * in the same method, so scaling and translation never leak into later draws.
 */
package com.obvarel.twitchvote.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Static-only renderer; the private constructor prevents instances, and all drawing goes through
 * the static methods below.
 */
public final class VoteHudRenderer {
    /**
     * Lower bound for the content-driven option width in calculateVotingLayout; a narrow screen
     * can still push the final width down to 140.
     */
    private static final int MIN_OPTION_WIDTH = 190;
    /**
     * Caps only the description-driven width; a long option title can still make contentWidth
     * larger than this.
     */
    private static final int MAX_OPTION_WIDTH = 300;

    /**
     * Length of the pop-in animation: the voting panel's appear progress reaches 1 this many
     * milliseconds after getAppearedAtMillis.
     */
    private static final long APPEAR_MILLIS = 420L;
    /**
     * Window in which pulseStrength returns a non-zero value after a vote arrives for an option.
     */
    private static final long VOTE_PULSE_MILLIS = 500L;

    /**
     * Icon pool chosen by name hash in iconFor; changing the order or length changes which icon
     * every modifier name maps to.
     */
    private static final ItemStack[] MODIFIER_ICONS = new ItemStack[] {
            new ItemStack(Items.NETHER_STAR),
            new ItemStack(Items.REDSTONE),
            new ItemStack(Items.CLOCK),
            new ItemStack(Items.BLAZE_POWDER),
            new ItemStack(Items.ENDER_EYE),
            new ItemStack(Items.ENCHANTED_BOOK),
            new ItemStack(Items.TNT),
            new ItemStack(Items.GOLDEN_APPLE)
    };

    private VoteHudRenderer() {
    }

    /**
     * Later draws land on top of earlier ones, so the help box and timer overlay the voting panel.
     * Nothing is drawn until a player exists. The compact layout is used only while the vote is
     * active, so the finishing phase always shows the full panel with its winner overlay.
     */
    public static void render(GuiGraphics graphics) {
        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.player == null) {
            return;
        }

        if (ClientVoteState.isActive() || ClientVoteState.isFinishing()) {
            if (ClientVoteState.isActive() && ClientVoteState.shouldRenderCompact()) {
                renderCompactVotingPanel(graphics, minecraft);
            } else {
                renderVotingPanel(graphics, minecraft);
            }
        }

        renderAppliedModifier(graphics, minecraft);
        renderNextVoteTimer(graphics, minecraft);
        renderCommandHelp(graphics, minecraft);
    }

    private static void renderCommandHelp(GuiGraphics graphics, Minecraft minecraft) {
        // Help is hidden whenever any screen is open, in both its compact and expanded forms.
        if (minecraft.screen != null) return;
        if (CommandHelpHudState.isExpanded()) {
            renderExpandedCommandHelp(graphics, minecraft);
        } else {
            renderCompactCommandHelp(graphics, minecraft);
        }
    }

    private static void renderCompactCommandHelp(GuiGraphics graphics, Minecraft minecraft) {
        String title = UiLanguage.text("Команды TwitchVote", "TwitchVote commands");
        String key = "H";
        // The width leaves 30px for the key badge on the left plus 6px of right padding, and never
        // drops below 132.
        int width = Math.max(132, minecraft.font.width(title) + 36);
        int x = graphics.guiWidth() - width - 8;
        // Uses the same visibility test as renderNextVoteTimer. When the timer box is shown (top
        // shadow at guiHeight - 68), the help row is raised to guiHeight - 94, so its shadow ends
        // at guiHeight - 70, two pixels above the timer.
        boolean timerVisible = NextVoteTimerState.seconds() >= 0 && !ClientVoteState.isActive() && !ClientVoteState.isFinishing();
        int y = graphics.guiHeight() - (timerVisible ? 94 : 54);
        // Shadow, body and left accent strip, then three nested squares that form the key-cap
        // badge behind the "H".
        graphics.fill(x - 2, y - 2, x + width + 2, y + 24, 0x65000000);
        graphics.fill(x, y, x + width, y + 22, 0xD9181B24);
        graphics.fill(x, y, x + 3, y + 22, 0xFFFF8C2B);
        graphics.fill(x + 9, y + 4, x + 25, y + 18, 0xFF4A2C16);
        graphics.fill(x + 10, y + 5, x + 24, y + 17, 0xFFFF8C2B);
        graphics.fill(x + 11, y + 6, x + 23, y + 16, 0xFF241C18);
        graphics.drawCenteredString(minecraft.font, key, x + 17, y + 7, 0xFFFFFFFF);
        graphics.drawString(minecraft.font, title, x + 30, y + 7, 0xFFE5E7EB, false);
    }

    private static void renderExpandedCommandHelp(GuiGraphics graphics, Minecraft minecraft) {
        // Capped at 292px but shrinks on narrow screens. The height stays fixed because every row
        // below sits at a hard-coded offset inside it.
        int width = Math.min(292, graphics.guiWidth() - 16);
        int height = 188;
        int x = graphics.guiWidth() - width - 8;
        int y = 8;
        graphics.fill(x - 2, y - 2, x + width + 2, y + height + 2, 0x85000000);
        graphics.fill(x, y, x + width, y + height, 0xEC181B24);
        graphics.fill(x, y, x + width, y + 3, 0xFFFF8C2B);
        graphics.drawString(minecraft.font, "TwitchVote", x + 10, y + 9, 0xFFFFB347, true);
        // A pinned box shows a fixed label; otherwise it shows the seconds left before the
        // temporary display closes.
        String status = CommandHelpHudState.isPinned()
                ? UiLanguage.text("ЗАКРЕПЛЕНО", "PINNED")
                : CommandHelpHudState.remainingTemporarySeconds() + UiLanguage.text(" сек", " sec");
        graphics.drawString(minecraft.font, status, x + width - 10 - minecraft.font.width(status), y + 9,
                CommandHelpHudState.isPinned() ? 0xFF67E480 : 0xFFAAB2C0, false);

        graphics.drawString(minecraft.font, UiLanguage.text("ГОЛОСОВАНИЕ", "VOTING"), x + 10, y + 26, 0xFFFFD166, false);
        // Command rows are 14px apart, and each section heading sits 12px above its first row.
        drawCommandRow(graphics, minecraft, x, y + 38, "/startvote", UiLanguage.text("начать голосование", "start a vote"));
        drawCommandRow(graphics, minecraft, x, y + 52, "/vote1", UiLanguage.text("тестовый голос стримера: 1", "streamer test vote: option 1"));
        drawCommandRow(graphics, minecraft, x, y + 66, "/vote2", UiLanguage.text("тестовый голос стримера: 2", "streamer test vote: option 2"));

        graphics.drawString(minecraft.font, UiLanguage.text("УПРАВЛЕНИЕ", "MANAGEMENT"), x + 10, y + 83, 0xFFB794F6, false);
        drawCommandRow(graphics, minecraft, x, y + 95, "/voteconfig", UiLanguage.text("настройки мода", "mod settings"));
        drawCommandRow(graphics, minecraft, x, y + 109, "/modifiers", UiLanguage.text("активные модификаторы", "active modifiers"));
        drawCommandRow(graphics, minecraft, x, y + 123, "/modifierbook", UiLanguage.text("энциклопедия", "modifier encyclopedia"));
        drawCommandRow(graphics, minecraft, x, y + 137, "/votehelp", UiLanguage.text("список команд в чате", "commands in chat"));
        drawCommandRow(graphics, minecraft, x, y + 151, "/votestats", UiLanguage.text("итоги стрима", "stream summary"));

        String hint = CommandHelpHudState.isPinned()
                ? UiLanguage.text("H — закрыть", "H — close")
                : UiLanguage.text("H — закрепить", "H — pin");
        // Footer strip covering the last 14px of the box, holding the key hint.
        graphics.fill(x, y + height - 14, x + width, y + height, 0xB0222630);
        graphics.drawCenteredString(minecraft.font, hint, x + width / 2, y + height - 11, 0xFFC8CDD7);
    }

    /**
     * The description column starts 98px into the panel. Its width limit is measured from the
     * screen's right edge minus 18, not from the panel, with a floor of 30. Example: guiWidth 400
     * gives panel x 100, descriptionX 198 and maxWidth 184, so text ends by 382, inside the panel
     * edge at 392.
     */
    private static void drawCommandRow(GuiGraphics graphics, Minecraft minecraft, int x, int y, String command, String text) {
        graphics.drawString(minecraft.font, command, x + 12, y, 0xFF72C7FF, false);
        int descriptionX = x + 98;
        int maxWidth = Math.max(30, graphics.guiWidth() - 18 - descriptionX);
        graphics.drawString(minecraft.font, ellipsize(minecraft, text, maxWidth), descriptionX, y, 0xFFD5D9E0, false);
    }

    private static void renderNextVoteTimer(GuiGraphics graphics, Minecraft minecraft) {
        // A negative value hides the timer, and so does any active or finishing vote; those cases
        // share the panel's screen area.
        int seconds = NextVoteTimerState.seconds();
        if (seconds < 0 || ClientVoteState.isActive() || ClientVoteState.isFinishing()) {
            return;
        }

        // The hour field appears only from one hour up: 3725 seconds gives "01:02:05", and 125
        // gives "02:05".
        String time = seconds >= 3600
                ? String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60)
                : String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
        String title = UiLanguage.text("ДО ВЫБОРА", "NEXT VOTE");
        int width = Math.max(112, Math.max(minecraft.font.width(title), minecraft.font.width(time)) + 28);
        int height = 34;
        int x = graphics.guiWidth() - width - 8;
        // Anchors the box 32px above the bottom of the screen; the compact help row uses this
        // position to stack above it.
        int y = graphics.guiHeight() - height - 32;
        // In the last 10 seconds the accent colour toggles every 350ms to make the box blink.
        int accent = seconds <= 10 && (System.currentTimeMillis() / 350L) % 2L == 0L ? 0xFFFFD166 : 0xFFFF8C2B;

        graphics.fill(x - 2, y - 2, x + width + 2, y + height + 2, 0x75000000);
        graphics.fill(x, y, x + width, y + height, 0xD9181B24);
        graphics.fill(x, y, x + 3, y + height, accent);
        graphics.drawString(minecraft.font, "◷", x + 10, y + 12, accent, true);
        graphics.drawString(minecraft.font, title, x + 26, y + 6, 0xFFAAB2C0, false);
        graphics.drawString(minecraft.font, time, x + 26, y + 18, 0xFFFFFFFF, true);
    }

    private static void renderVotingPanel(GuiGraphics graphics, Minecraft minecraft) {
        // Converts the user setting to a factor, so 100 becomes 1.0.
        float userScale = ClientVoteState.getScalePercent() / 100.0F;
        // Clamped to 0..1 so the ease curve is evaluated only inside its intended range.
        float progress = clamp((System.currentTimeMillis() - ClientVoteState.getAppearedAtMillis()) / (float) APPEAR_MILLIS);
        // In the last five seconds, adds between 0 and 0.036 to the scale, with a period of about
        // 723ms (2π × 115), as a heartbeat effect.
        float autoPulse = ClientVoteState.isActive() && ClientVoteState.getRemainingSeconds() <= 5
                ? (float) (0.018 * (1.0 + Math.sin(System.currentTimeMillis() / 115.0)))
                : 0.0F;

        // Layout uses only the user scale, not the animated one, so sizes and line wrapping stay
        // stable during pop-in and pulsing.
        VotingLayout layout = calculateVotingLayout(graphics, minecraft, userScale);
        // easeOutBack overshoots to about 1.10 partway through, so the panel briefly grows past
        // its resting size before settling.
        float scale = userScale * (easeOutBack(progress) + autoPulse);
        // The largest scale at which the panel still fits with a 4px margin on each side. Example:
        // a 480-wide screen and a 452-wide panel give (480 - 8) / 452 ≈ 1.044.
        float maxFitScale = Math.min(
                (graphics.guiWidth() - 8.0F) / layout.panelWidth(),
                (graphics.guiHeight() - 8.0F) / layout.panelHeight()
        );
        scale = Math.min(scale, maxFitScale);
        float centerX = graphics.guiWidth() / 2.0F;
        float centerY = graphics.guiHeight() / 2.0F;

        // Translate to the screen centre, scale, then translate back, so the panel is laid out in
        // unscaled coordinates but grows and shrinks around the middle of the screen.
        graphics.pose().pushMatrix();
        graphics.pose().translate(centerX, centerY);
        graphics.pose().scale(scale, scale);
        graphics.pose().translate(-centerX, -centerY);

        int optionWidth = layout.optionWidth();
        int width = layout.panelWidth();
        int height = layout.panelHeight();
        // These are unscaled coordinates centred on the screen; the pose matrix applies the scale
        // to them.
        int x = (graphics.guiWidth() - width) / 2;
        int y = (graphics.guiHeight() - height) / 2;
        int panelCenterX = x + width / 2;
        int remaining = ClientVoteState.getRemainingSeconds();
        int totalVotes = ClientVoteState.getOption1Votes() + ClientVoteState.getOption2Votes();

        // The first pass is a translucent copy offset by (4, 6) that acts as a drop shadow.
        drawCutPanel(graphics, x + 4, y + 6, width, height, 0x58000000, 0x58000000);
        drawCutPanel(graphics, x, y, width, height, ModernUi.BORDER, ModernUi.SURFACE);
        graphics.fill(x + 5, y + 4, x + width - 5, y + 6, 0xFFFF8C2B);
        graphics.fill(x + 18, y + 6, x + width - 18, y + 7, 0x55FFD166);

        // Метка LIVE: цветная полоска, мигающая точка и текст.
        graphics.fill(x + 14, y + 14, x + 58, y + 30, 0xFF351A1C);
        graphics.fill(x + 14, y + 14, x + 17, y + 30, 0xFFFF5F66);
        boolean livePulse = (System.currentTimeMillis() / 450L) % 2L == 0L;
        graphics.fill(x + 23, y + 20, x + 27, y + 24, livePulse ? 0xFFFF7378 : 0xFF9D3C40);
        graphics.drawString(minecraft.font, "LIVE", x + 31, y + 18, 0xFFFFE9EA, true);

        drawCentered(graphics, panelCenterX, y + 14,
                UiLanguage.text("ВЫБОР МОДИФИКАТОРА", "CHOOSE A MODIFIER"),
                0xFFFFFFFF, true);

        drawCentered(graphics, panelCenterX, y + 28,
                UiLanguage.text("Решение принимает Twitch-чат", "Your Twitch chat decides what happens next"),
                0xFF8993A5, false);

        int timerColor = remaining <= 5 ? 0xFFFF6B6B : 0xFFFFFFFF;
        // While finishing, a fixed label replaces the seconds count, but the colour still follows
        // the remaining value.
        String timerText = ClientVoteState.isFinishing()
                ? UiLanguage.text("ГОТОВО", "DONE")
                : remaining + UiLanguage.text(" сек", "s");
        int timerWidth = Math.max(58, minecraft.font.width(timerText) + 18);
        int timerX = x + width - timerWidth - 14;

        graphics.fill(timerX, y + 14, timerX + timerWidth, y + 30, remaining <= 5 ? 0xFF3A191D : 0xFF202631);
        graphics.fill(timerX, y + 14, timerX + 3, y + 30, remaining <= 5 ? 0xFFFF5F66 : 0xFFFFA33D);
        drawCentered(graphics, timerX + timerWidth / 2, y + 18, timerText, timerColor, true);

        // The duration floor of 1 prevents division by zero, and capping remaining at duration
        // keeps the bar inside its track. Example: a 452-wide panel has a 424px track; 15 of 30
        // seconds left fills 212px.
        int duration = Math.max(1, ClientVoteState.getDurationSeconds());
        int progressWidth = (int) ((float) ((width - 28) * Math.min(remaining, duration)) / duration);
        graphics.fill(x + 14, y + 45, x + width - 14, y + 48, 0xFF292F3B);
        graphics.fill(x + 14, y + 45, x + 14 + progressWidth, y + 48, remaining <= 5 ? 0xFFFF5F66 : 0xFFFF9D2E);

        drawAdvantageBar(
                graphics,
                x + 14,
                y + 55,
                width - 28,
                ClientVoteState.getOption1Votes(),
                ClientVoteState.getOption2Votes()
        );

        String totalText = UiLanguage.text("Всего голосов: ", "Total votes: ") + totalVotes;
        drawCentered(graphics, panelCenterX, y + 67, totalText, 0xFF9BA4B5, false);

        // 0 tells drawOption to skip the winner overlay; the winner is only read during the
        // finishing phase.
        int winnerNumber = ClientVoteState.isFinishing() ? ClientVoteState.getFinishedWinner() : 0;

        int optionTop = y + 82;
        // The leading flag uses >= on both sides, so a tie marks both cards as leading once they
        // have votes.
        drawOption(graphics, x + 12, optionTop, optionWidth, layout.optionHeight(), layout.descriptionLines(), "1",
                ClientVoteState.getOption1Name(), ClientVoteState.getOption1Description(),
                ClientVoteState.getOption1Types(), ClientVoteState.getOption1Votes(),
                ClientVoteState.getOption1Votes() >= ClientVoteState.getOption2Votes(), 0xFFFF9D2E,
                ClientVoteState.getOptionPulseAtMillis(1), winnerNumber);
        drawOption(graphics, x + width - 12 - optionWidth, optionTop, optionWidth, layout.optionHeight(), layout.descriptionLines(), "2",
                ClientVoteState.getOption2Name(), ClientVoteState.getOption2Description(),
                ClientVoteState.getOption2Types(), ClientVoteState.getOption2Votes(),
                ClientVoteState.getOption2Votes() >= ClientVoteState.getOption1Votes(), 0xFFB785FF,
                ClientVoteState.getOptionPulseAtMillis(2), winnerNumber);
        // Recent votes go 8px below the cards, inside the extra height calculateVotingLayout
        // reserves under the options.
        drawRecentVotes(graphics, minecraft, panelCenterX, optionTop + layout.optionHeight() + 8);

        // Restores the matrix pushed before the panel was drawn.
        graphics.pose().popMatrix();
    }

    private static void renderCompactVotingPanel(GuiGraphics graphics, Minecraft minecraft) {
        // The compact strip is pinned to the top of the screen, unscaled and unanimated, and at
        // most 350px wide.
        int width = Math.min(350, graphics.guiWidth() - 20);
        int x = (graphics.guiWidth() - width) / 2;
        int y = 8;
        int total = ClientVoteState.getOption1Votes() + ClientVoteState.getOption2Votes();

        graphics.fill(x - 2, y - 2, x + width + 2, y + 48, 0xA0000000);
        graphics.fill(x, y, x + width, y + 46, 0xE0181B24);
        graphics.fill(x, y, x + width, y + 2, 0xFFFF8C2B);
        drawCentered(graphics, x + width / 2, y + 6,
                UiLanguage.text("ГОЛОСОВАНИЕ • ", "VOTING • ") + ClientVoteState.getRemainingSeconds()
                        + UiLanguage.text(" сек • V — развернуть", " sec • V — expand"),
                ClientVoteState.getRemainingSeconds() <= 5 ? 0xFFFF6B6B : 0xFFFFD978, true);

        // Each name is ellipsized to half the width minus 48, leaving room for the option number
        // and the vote count in each half.
        String first = "1  " + ellipsize(minecraft, ClientVoteState.getOption1Name(), width / 2 - 48)
                + "  [" + ClientVoteState.getOption1Votes() + "]";
        String second = "2  " + ellipsize(minecraft, ClientVoteState.getOption2Name(), width / 2 - 48)
                + "  [" + ClientVoteState.getOption2Votes() + "]";
        graphics.drawString(minecraft.font, first, x + 8, y + 21, 0xFFFFB347, true);
        graphics.drawString(minecraft.font, second, x + width / 2 + 5, y + 21, 0xFFFFC05C, true);

        // Split bar: equal halves when nobody has voted, otherwise proportional and rounded.
        // Example: width 350 with 3 votes to 1 gives round(262.5) = 263px for option 1.
        int firstWidth = total == 0 ? width / 2 : Math.round((float) (width * ClientVoteState.getOption1Votes()) / total);
        graphics.fill(x, y + 40, x + firstWidth, y + 46, 0xFFFF9D2E);
        graphics.fill(x + firstWidth, y + 40, x + width, y + 46, 0xFFB785FF);
    }

    /**
     * Public and not called from render. It lists entries top-right and grows 22px per entry below
     * a 24px header.
     */
    public static void renderActiveModifiers(GuiGraphics graphics, Minecraft minecraft) {
        List<ActiveModifiersState.Entry> entries = ActiveModifiersState.getEntries();
        if (entries.isEmpty()) return;
        int width = 184;
        int x = graphics.guiWidth() - width - 8;
        int y = 12;
        int height = 24 + entries.size() * 22;
        graphics.fill(x, y, x + width, y + height, 0xD0181B24);
        graphics.fill(x, y, x + width, y + 2, 0xFFFF8C2B);
        graphics.drawString(minecraft.font, UiLanguage.text("Активные модификаторы", "Active modifiers"), x + 8, y + 7, 0xFFFFD978, true);
        for (int i = 0; i < entries.size(); i++) {
            ActiveModifiersState.Entry entry = entries.get(i);
            int rowY = y + 24 + i * 22;
            // The icon comes from the entry name's hash, so the same modifier name always gets the
            // same icon.
            graphics.renderItem(iconFor(entry.name()), x + 5, rowY + 1);
            // The seconds suffix is appended only when positive, so entries with 0 seconds show
            // just name and stack count.
            String text = entry.name() + " x" + entry.stacks()
                    + (entry.seconds() > 0 ? "  " + entry.seconds() + UiLanguage.text("с", "s") : "");
            graphics.drawString(minecraft.font, text, x + 26, rowY + 5, 0xFFFFFFFF, false);
        }
    }

    /**
     * Draws one option card from top to bottom: header with number box and title, wrapped
     * description, type tags, then a footer with the vote count. height and descriptionLines come
     * from calculateVotingLayout, so both cards share the same row positions.
     */
    private static void drawOption(GuiGraphics graphics, int x, int y, int width, int height, int descriptionLines,
                                   String number, String title, String description, String types, int votes, boolean leading,
                                   int accent, long pulseAtMillis, int winnerNumber) {
        // The border and top strip take the option accent only when the card is leading and has at
        // least one vote; with no votes both cards stay neutral.
        drawCutPanel(graphics, x, y, width, height,
                leading && votes > 0 ? accent : 0xFF343B49,
                0xF2191E29
        );
        graphics.fill(x + 5, y + 4, x + width - 5, y + 6, leading && votes > 0 ? accent : 0xFF3A4251);
        graphics.fill(x + 8, y + 10, x + 32, y + 34, 0xFF10141C);
        graphics.fill(x + 8, y + 10, x + 11, y + 34, accent);

        float pulse = pulseStrength(pulseAtMillis);
        if (pulse > 0.0F) {
            // Overlay alpha peaks at 72 when the pulse peaks, combined with the accent's RGB bits.
            int alpha = (int) (72 * pulse);
            graphics.fill(x + 4, y + 4, x + width - 4, y + height - 4, (alpha << 24) | (accent & 0xFFFFFF));
        }

        Minecraft minecraft = Minecraft.getInstance();
        drawCentered(graphics, x + 20, y + 18, number, accent, true);

        // The title is ellipsized to width - 82, leaving room for the number box on the left and
        // the leading badge on the right.
        graphics.drawString(minecraft.font, ellipsize(minecraft, title, width - 82), x + 39, y + 12, 0xFFFFFFFF, true);

        if (leading && votes > 0) {
            String badge = UiLanguage.text("ЛИДЕР", "LEADING");
            int badgeWidth = minecraft.font.width(badge) + 10;
            int badgeX = x + width - badgeWidth - 10;
            graphics.fill(badgeX, y + 24, badgeX + badgeWidth, y + 36, 0xFF10141C);
            graphics.drawString(minecraft.font, badge, badgeX + 5, y + 26, accent, false);
        }

        // Wraps to width - 20 but draws at most descriptionLines lines; any further lines are
        // dropped.
        List<FormattedCharSequence> lines = minecraft.font.split(Component.literal(description), width - 20);
        for (int i = 0; i < Math.min(descriptionLines, lines.size()); i++) {
            FormattedCharSequence line = lines.get(i);
            graphics.drawString(minecraft.font, line, x + 10, y + 42 + i * 10, 0xFFCDD3DD, false);
        }

        // Tags start below the shared line count rather than this card's own count, so tags line
        // up across both cards even when one description is shorter.
        int metaY = y + 42 + descriptionLines * 10 + 7;
        drawTypeTags(graphics, x, metaY, width, types);

        // The footer is anchored 31px above the card's bottom, independent of the content above
        // it.
        int footerY = y + height - 31;
        graphics.fill(x + 5, footerY, x + width - 5, footerY + 1, 0xFF333A47);
        graphics.drawString(minecraft.font, UiLanguage.text("ГОЛОСА", "VOTES"), x + 11, footerY + 11, 0xFF838D9E, false);
        drawBouncingVoteCount(graphics, x + width - 27, footerY + 9, votes, pulse);

        // Drawn last so it covers the whole card: the chosen card gets a tint and label, the other
        // gets a dark veil. number is always "1" or "2" here, so parseInt succeeds.
        if (winnerNumber > 0) {
            boolean winner = winnerNumber == Integer.parseInt(number);
            graphics.fill(x + 4, y + 4, x + width - 4, y + height - 4, winner ? 0x355CFF78 : 0x85000000);
            if (winner) {
                drawCentered(graphics, x + width / 2, y + height / 2 - 4,
                        UiLanguage.text("ВЫБРАНО", "SELECTED"), 0xFF9AFFA8, true);
            }
        }
    }

    /**
     * Counts tag rows with the same wrapping rule as drawTypeTags, so the height reserved matches
     * what is drawn. The result is capped at 3 because drawTypeTags draws at most three rows.
     * Blank input gives 0, which calculateVotingLayout raises to one row.
     */
    private static int typeRowCount(Minecraft minecraft, int width, String types) {
        if (types.isBlank()) return 0;
        int rows = 1;
        int rowWidth = 0;
        for (String rawType : types.split(",")) {
            String type = rawType.trim();
            int tagWidth = minecraft.font.width(typeIcon(type) + " " + type) + 10;
            // A new row starts only when the current row already holds a tag, so a single tag
            // wider than the limit still takes a row of its own instead of looping.
            if (rowWidth > 0 && rowWidth + 3 + tagWidth > width - 12) {
                rows++;
                rowWidth = 0;
            }
            rowWidth += (rowWidth == 0 ? 0 : 3) + tagWidth;
        }
        return Math.min(3, rows);
    }

    /**
     * Sizes shared by both option cards and the surrounding panel, in unscaled GUI pixels.
     */
    private record VotingLayout(int optionWidth, int optionHeight, int panelWidth, int panelHeight, int descriptionLines) {
    }

    /**
     * Sizes the panel from the widest option text, then clamps it to what fits on screen at the
     * given scale, so both cards use one width and one height.
     */
    private static VotingLayout calculateVotingLayout(GuiGraphics graphics, Minecraft minecraft, float scale) {
        int titleWidth = Math.max(
                minecraft.font.width(ClientVoteState.getOption1Name()),
                minecraft.font.width(ClientVoteState.getOption2Name())
        );
        int descriptionWidth = Math.max(
                minecraft.font.width(ClientVoteState.getOption1Description()),
                minecraft.font.width(ClientVoteState.getOption2Description())
        );
        // Example: titles 100 and 80 wide and a 500-wide description give max(190, max(124,
        // min(300, 524))) = 300.
        int contentWidth = Math.max(MIN_OPTION_WIDTH, Math.max(titleWidth + 24, Math.min(MAX_OPTION_WIDTH, descriptionWidth + 24)));

        // Width available before scaling; the scale is floored at 0.5 so a very small setting
        // cannot inflate the logical width without bound.
        int logicalWidth = (int) ((graphics.guiWidth() - 12) / Math.max(0.5F, scale));
        // Example: guiWidth 480 at scale 1 gives logicalWidth 468 and (468 - 36) / 2 = 216, so a
        // 300 content width is cut to 216. The 140 floor can exceed the screen;
        // renderVotingPanel's fit scale then shrinks the panel.
        int maxPerOption = Math.max(140, (logicalWidth - 36) / 2);
        int optionWidth = Math.max(140, Math.min(contentWidth, maxPerOption));

        int firstLines = minecraft.font.split(Component.literal(ClientVoteState.getOption1Description()), optionWidth - 20).size();
        int secondLines = minecraft.font.split(Component.literal(ClientVoteState.getOption2Description()), optionWidth - 20).size();
        // Description lines are clamped to 1..4 over the longer of the two descriptions.
        int descriptionLines = Math.max(1, Math.min(4, Math.max(firstLines, secondLines)));
        int firstTypeRows = typeRowCount(minecraft, optionWidth, ClientVoteState.getOption1Types());
        int secondTypeRows = typeRowCount(minecraft, optionWidth, ClientVoteState.getOption2Types());
        // 38 for the header, 10 per description line, 7 of spacing, 15 per tag row (at least one),
        // and 34 for the footer. Example: 2 lines and 1 tag row give 114; tags then end at 82 and
        // the footer line sits at 83.
        int optionHeight = 38 + descriptionLines * 10 + 7 + Math.max(1, Math.max(firstTypeRows, secondTypeRows)) * 15 + 34;
        // Panel width is two cards plus 36 (12px margins and a 12px gap). The extra 126 of height
        // covers the 82px header above the cards and the recent-votes area below them.
        return new VotingLayout(optionWidth, optionHeight, optionWidth * 2 + 36, optionHeight + 126, descriptionLines);
    }

    /**
     * Uses the same proportional split as the compact strip. A 2px white marker at the split point
     * extends one pixel above and below the bar.
     */
    private static void drawAdvantageBar(GuiGraphics graphics, int x, int y, int width, int votes1, int votes2) {
        int total = votes1 + votes2;
        int leftWidth = total == 0 ? width / 2 : Math.round((float) (width * votes1) / total);

        graphics.fill(x, y, x + width, y + 7, 0xFF252B36);
        graphics.fill(x, y, x + leftWidth, y + 7, 0xFFFF9D2E);
        graphics.fill(x + leftWidth, y, x + width, y + 7, 0xFFB785FF);
        graphics.fill(x + leftWidth - 1, y - 1, x + leftWidth + 1, y + 8, 0xFFFFFFFF);
    }

    /**
     * Makes a panel with 5px chamfered corners from two overlapping rectangles, one narrowed and
     * one shortened. It repeats this 2px inward with the fill colour, so the border shows as a 2px
     * edge that follows the cut corners.
     */
    private static void drawCutPanel(GuiGraphics graphics, int x, int y, int width, int height, int borderColor, int fillColor) {
        int cut = 5;
        int right = x + width;
        int bottom = y + height;

        graphics.fill(x + cut, y, right - cut, bottom, borderColor);
        graphics.fill(x, y + cut, right, bottom - cut, borderColor);

        graphics.fill(x + cut + 1, y + 2,
                right - cut - 1, bottom - 2,
                fillColor);

        graphics.fill(x + 2, y + cut + 1,
                right - 2, bottom - cut - 1,
                fillColor);
    }

    /**
     * recentVotes holds newline-separated rows of "name<TAB>option". The list is fully opaque for
     * 3.5 seconds after its last change, then fades linearly until it disappears at 5 seconds.
     * Example: an age of 4250ms gives alpha (5000 - 4250) / 1500 = 0.5.
     */
    private static void drawRecentVotes(GuiGraphics graphics, Minecraft minecraft, int centerX, int y) {
        if (ClientVoteState.getRecentVotes().isBlank()) {
            return;
        }

        long age = System.currentTimeMillis() - ClientVoteState.getRecentVotesChangedAtMillis();
        float alpha = age < 3500L ? 1.0F : clamp((5000L - age) / 1500.0F);
        if (alpha <= 0.0F) {
            return;
        }

        String[] rows = ClientVoteState.getRecentVotes().split("\\n");
        // Shows at most three rows; the first is highlighted. A malformed row is skipped but keeps
        // its slot, because y is based on the row index.
        for (int i = 0; i < Math.min(3, rows.length); i++) {
            // A split limit of 2 keeps any further tabs inside the second part instead of
            // producing extra fields.
            String[] parts = rows[i].split("\\t", 2);
            if (parts.length != 2) {
                continue;
            }
            String row = parts[0] + "  →  " + UiLanguage.text("вариант ", "option ") + parts[1];
            drawCentered(graphics, centerX, y + i * 10, row, withAlpha(i == 0 ? 0xFFFFD978 : 0xFFB7C0CE, alpha), false);
        }
    }

    /**
     * Lays tags out in two passes: first wrap the tokens into rows that fit within width - 12,
     * then draw each of the first three rows centred on the card.
     */
    private static void drawTypeTags(GuiGraphics graphics, int x, int y, int width, String types) {
        if (types.isBlank()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        String[] tokens = types.split(",");
        List<List<String>> rows = new ArrayList<>();
        List<String> current = new ArrayList<>();
        int currentWidth = 0;
        int maxWidth = width - 12;

        // Перенос тегов по строкам, чтобы они не выходили за ширину панели.
        for (String rawToken : tokens) {
            String token = rawToken.trim();
            int tagWidth = minecraft.font.width(typeIcon(token) + " " + token) + 10;
            // Same row-break rule as typeRowCount; the two must stay in step or tags overflow the
            // reserved height.
            if (!current.isEmpty() && currentWidth + 3 + tagWidth > maxWidth) {
                rows.add(current);
                current = new ArrayList<>();
                currentWidth = 0;
            }
            current.add(token);
            currentWidth += (currentWidth == 0 ? 0 : 3) + tagWidth;
        }
        if (!current.isEmpty()) {
            rows.add(current);
        }

        for (int rowIndex = 0; rowIndex < Math.min(3, rows.size()); rowIndex++) {
            List<String> row = rows.get(rowIndex);
            int rowWidth = 0;
            for (String value : row) {
                // Each tag adds its width plus a 3px gap; the trailing gap is subtracted
                // afterwards so centring uses the exact row width.
                rowWidth += minecraft.font.width(typeIcon(value) + " " + value) + 10 + 3;
            }
            rowWidth -= 3;
            int tagX = x + (width - rowWidth) / 2;
            for (String token : row) {
                String icon = typeIcon(token);
                String text = icon + " " + token;
                int tagWidth = minecraft.font.width(text) + 10;
                int color = typeColor(token);
                int tagY = y + rowIndex * 15;
                graphics.fill(tagX, tagY, tagX + tagWidth, tagY + 13, 0xCC10131A);
                graphics.fill(tagX, tagY, tagX + 2, tagY + 13, color);
                graphics.drawString(minecraft.font, text, tagX + 5, tagY + 3, color, false);
                tagX += tagWidth + 3;
            }
        }
    }

    /**
     * Trims one character at a time until the text plus "…" fits. If even the empty string does
     * not fit, it returns "…" alone, which can still exceed maxWidth.
     */
    private static String ellipsize(Minecraft minecraft, String value, int maxWidth) {
        if (minecraft.font.width(value) <= maxWidth) {
            return value;
        }
        String result = value;
        while (!result.isEmpty() && minecraft.font.width(result + "…") > maxWidth) {
            result = result.substring(0, result.length() - 1);
        }
        return result + "…";
    }

    /**
     * Matches the exact trimmed token, case-sensitive, in either language; any other value gets a
     * bullet.
     */
    private static String typeIcon(String type) {
        return switch (type) {
            case "положительный", "positive" -> "✚";
            case "отрицательный", "negative" -> "−";
            case "хаотический", "chaotic" -> "◆";
            case "предметный", "item" -> "▣";
            case "временный", "temporary" -> "⌛";
            case "постоянный", "permanent" -> "∞";
            case "опасный", "dangerous" -> "⚠";
            default -> "•";
        };
    }

    /**
     * Uses the same keys as typeIcon. appliedStyle classifies types by these exact colour values,
     * so changing a colour here changes the announcement style too.
     */
    private static int typeColor(String type) {
        return switch (type) {
            case "положительный", "positive" -> 0xFF67E480;
            case "отрицательный", "negative" -> 0xFFFF6B6B;
            case "хаотический", "chaotic" -> 0xFFC77DFF;
            case "предметный", "item" -> 0xFF72C7FF;
            case "временный", "temporary" -> 0xFFFFD166;
            case "постоянный", "permanent" -> 0xFFB7C0CE;
            case "опасный", "dangerous" -> 0xFFFF8C2B;
            default -> 0xFFFFFFFF;
        };
    }

    /**
     * Scales the number around (centerX, y + 4), reaching 1.28× at the pulse peak, and tints it
     * while any pulse is running.
     */
    private static void drawBouncingVoteCount(GuiGraphics graphics, int centerX, int y, int votes, float pulse) {
        String value = Integer.toString(votes);
        float scale = 1.0F + 0.28F * pulse;

        graphics.pose().pushMatrix();
        graphics.pose().translate(centerX, y + 4);
        graphics.pose().scale(scale, scale);
        graphics.pose().translate(-centerX, -(y + 4));
        drawCentered(graphics, centerX, y, value, pulse > 0.0F ? 0xFFFFF0A8 : 0xFFFFFFFF, true);
        graphics.pose().popMatrix();
    }

    /**
     * Runs a timeline on progress 0..1: entry over the first 12%, full opacity until 76%, then a
     * fade over the last 24%, while a screen flash decays over the first 18%. Example: progress
     * 0.88 gives alpha (1 - 0.88) / 0.24 = 0.5.
     */
    private static void renderAppliedModifier(GuiGraphics graphics, Minecraft minecraft) {
        if (!ModifierAppliedState.isVisible()) {
            return;
        }

        float progress = ModifierAppliedState.progress();
        float enter = clamp(progress / 0.12F);
        float alpha = progress < 0.76F ? 1.0F : clamp((1.0F - progress) / 0.24F);
        // The scale grows from 0.72 to 1.0, overshooting on the way in through easeOutBack.
        float scale = 0.72F + 0.28F * easeOutBack(enter);

        var typesText = ModifierAppliedState.getTypes();
        AppliedStyle style = appliedStyle(typesText);
        float flash = clamp(1.0F - progress / 0.18F);

        // Fits the longer of the name (plus 44) or the description (capped at 420); the width is
        // then at least 280 and at most the screen width minus 24.
        int maxTextWidth = Math.max(
                minecraft.font.width(ModifierAppliedState.getName()) + 44,
                Math.min(420, minecraft.font.width(ModifierAppliedState.getDescription()) + 34)
        );
        int width = Math.min(graphics.guiWidth() - 24, Math.max(280, maxTextWidth));
        int height = 96;

        int centerX = graphics.guiWidth() / 2;
        int centerY = graphics.guiHeight() / 2;
        int x = centerX - width / 2;
        int y = centerY - height / 2;

        // Up to 235 alpha, ORed onto style.panelColor, whose own alpha the enum constructor
        // strips.
        int panelAlpha = (int) (235 * alpha);
        // Only chaotic and dangerous styles shake. The chaotic shake grows with the entry and
        // stays; the dangerous one fades with the flash.
        float shakeX = style == AppliedStyle.CHAOTIC ? (float) Math.sin(progress * 110.0F) * 3.0F * enter
                : style == AppliedStyle.DANGEROUS ? (float) Math.sin(progress * 78.0F) * 1.5F * flash : 0.0F;
        float shakeY = style == AppliedStyle.CHAOTIC ? (float) Math.cos(progress * 93.0F) * 1.5F * enter : 0.0F;

        // The full-screen tint reaches at most 17% of the flash colour's alpha and is gone after
        // the first 18% of the animation.
        if (flash > 0.0F) {
            graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), withAlpha(style.flashColor, flash * 0.17F));
        }

        // Same centre-pivot scaling as the voting panel, with the shake added to the first
        // translation so the whole panel moves as one.
        graphics.pose().pushMatrix();
        graphics.pose().translate(centerX + shakeX, centerY + shakeY);
        graphics.pose().scale(scale, scale);
        graphics.pose().translate(-centerX, -centerY);

        renderAppliedDecorationBehind(graphics, style, x, y, width, height, progress, alpha);

        graphics.fill(x - 2, y - 2, x + width + 2, y + height + 2, withAlpha(style.shadowColor, alpha * 0.75F));
        graphics.fill(x, y, x + width, y + height, (panelAlpha << 24) | style.panelColor);
        graphics.fill(x, y, x + width, y + 3, withAlpha(style.accentColor, alpha));
        graphics.fill(x, y + 3, x + 3, y + height, withAlpha(style.accentColor, alpha * 0.8F));

        drawCentered(graphics, centerX, y + 11,
                UiLanguage.text("МОДИФИКАТОР ПРИМЕНЁН", "MODIFIER APPLIED"),
                withAlpha(style.titleColor, alpha), true);

        drawCentered(graphics, centerX, y + 30,
                style.symbol + " " + ModifierAppliedState.getName() + " " + style.symbol,
                withAlpha(0xFFFFFFFF, alpha), true);

        List<FormattedCharSequence> descriptionLines = minecraft.font.split(
                Component.literal(ModifierAppliedState.getDescription()),
                width - 24
        );
        // At most two description lines, each centred by its measured width.
        for (int i = 0; i < Math.min(2, descriptionLines.size()); i++) {
            int lineWidth = minecraft.font.width(descriptionLines.get(i));
            graphics.drawString(
                    minecraft.font,
                    descriptionLines.get(i),
                    centerX - lineWidth / 2,
                    y + 50 + i * 11,
                    withAlpha(0xFFE4E4E4, alpha),
                    false
            );
        }

        // Item-type modifiers also get a spinning icon below the text, inside the panel's bottom
        // area.
        if (style == AppliedStyle.ITEM) {
            renderAppliedItem(graphics, centerX, y, progress, alpha);
        }
        renderAppliedDecorationFront(graphics, style, x, y, width, height, progress, alpha);

        graphics.pose().popMatrix();
    }

    /**
     * Visual theme for the announcement. Constructor arguments are flash, accent, panel, shadow
     * and title colours plus a symbol placed on both sides of the name.
     */
    private enum AppliedStyle {
        POSITIVE(0xFF67E480, 0xFFFFD86B, 0xFF10251A, 0xFF06100A, 0xFFFFE29A, "✦"),
        NEGATIVE(0xFFFF5369, 0xFFFF6B6B, 0xFF281217, 0xFF120609, 0xFFFFA0AA, "▼"),
        CHAOTIC(0xFFC77DFF, 0xFF55E6FF, 0xFF21142D, 0xFF0D0712, 0xFFE7B6FF, "⌁"),
        ITEM(0xFF72C7FF, 0xFF72C7FF, 0xFF10202C, 0xFF071018, 0xFFA9DFFF, "◆"),
        DANGEROUS(0xFFFF3C27, 0xFFFF8C2B, 0xFF2C1210, 0xFF150706, 0xFFFFB059, "⚠"),
        NEUTRAL(0xFFFF9D2E, 0xFFFF9D2E, 0xFF181B24, 0xFF08090D, 0xFFFFD978, "•");

        private final int flashColor;
        private final int accentColor;
        private final int panelColor;
        private final int shadowColor;
        private final int titleColor;
        private final String symbol;

        AppliedStyle(int flashColor, int accentColor, int panelColor, int shadowColor, int titleColor, String symbol) {
            this.flashColor = flashColor;
            this.accentColor = accentColor;
            // Alpha is removed here so renderAppliedModifier can OR in its own animated alpha.
            this.panelColor = panelColor & 0x00FFFFFF;
            this.shadowColor = shadowColor;
            this.titleColor = titleColor;
            this.symbol = symbol;
        }
    }

    /**
     * Classifies the type list through typeColor, not the names themselves, with the priority
     * dangerous, item, negative, chaotic, positive. Example: "positive, dangerous" gives
     * DANGEROUS. Temporary and permanent raise no flag, so on their own they give NEUTRAL.
     */
    private static AppliedStyle appliedStyle(String types) {
        boolean positive = false;
        boolean negative = false;
        boolean chaotic = false;
        boolean item = false;
        boolean dangerous = false;

        for (String rawType : types.split(",")) {
            int color = typeColor(rawType.trim());
            if (color == 0xFF67E480) positive = true;
            if (color == 0xFFFF6B6B) negative = true;
            if (color == 0xFFC77DFF) chaotic = true;
            if (color == 0xFF72C7FF) item = true;
            if (color == 0xFFFF8C2B) dangerous = true;
        }

        if (dangerous) return AppliedStyle.DANGEROUS;
        if (item) return AppliedStyle.ITEM;
        if (negative) return AppliedStyle.NEGATIVE;
        if (chaotic) return AppliedStyle.CHAOTIC;
        if (positive) return AppliedStyle.POSITIVE;
        return AppliedStyle.NEUTRAL;
    }

    /**
     * Drawn before the panel body, so only the parts outside the panel remain visible. Chaotic
     * gets two sliding bars, positive ten orbiting dots, dangerous two pulsing edge bars.
     */
    private static void renderAppliedDecorationBehind(GuiGraphics graphics, AppliedStyle style,
                                                      int x, int y, int width, int height, float progress, float alpha) {
        if (style == AppliedStyle.CHAOTIC) {
            // Horizontal offsets of up to 9 and 7 pixels that oscillate with progress, making the
            // two bars drift against each other.
            int wave = (int) (Math.sin(progress * 83.0F) * 9.0);
            int wave2 = (int) (Math.cos(progress * 67.0F) * 7.0);
            graphics.fill(x - 9 + wave, y + 13, x + width + 9 + wave, y + 17, withAlpha(0xFF55E6FF, alpha * 0.48F));
            graphics.fill(x - 7 + wave2, y + height - 21, x + width + 7 + wave2, y + height - 16, withAlpha(0xFFFF4FCB, alpha * 0.42F));
        }
        if (style == AppliedStyle.POSITIVE) {
            for (int i = 0; i < 10; i++) {
                // Dots sit 0.2π (36°) apart on an ellipse just outside the panel, and the ring
                // rotates as progress advances.
                double angle = progress * 4.5 + i * Math.PI * 0.2;
                int px = x + width / 2 + (int) (Math.cos(angle) * (width / 2.0 + 10.0));
                int py = y + height / 2 + (int) (Math.sin(angle) * (height / 2.0 + 8.0));
                int size = i % 3 == 0 ? 3 : 2;
                graphics.fill(px, py, px + size, py + size, withAlpha(i % 2 == 0 ? 0xFFFFD86B : 0xFF76F19A, alpha * 0.85F));
            }
        }
        if (style == AppliedStyle.DANGEROUS) {
            // The top and bottom bars grow and shrink by up to 3px around the panel.
            int pulse = (int) (Math.sin(progress * 28.0F) * 3.0);
            graphics.fill(x - 5 - pulse, y - 5 - pulse, x + width + 5 + pulse, y - 2, withAlpha(0xFFFF3C27, alpha * 0.55F));
            graphics.fill(x - 5 - pulse, y + height + 2, x + width + 5 + pulse, y + height + 5 + pulse, withAlpha(0xFFFF8C2B, alpha * 0.5F));
        }
    }

    /**
     * Drawn after the text so the cracks lie on top of it; dangerous gets a third crack near the
     * top right.
     */
    private static void renderAppliedDecorationFront(GuiGraphics graphics, AppliedStyle style,
                                                     int x, int y, int width, int height, float progress, float alpha) {
        if (style == AppliedStyle.NEGATIVE || style == AppliedStyle.DANGEROUS) {
            int cracks = withAlpha(style == AppliedStyle.DANGEROUS ? 0xFFFF643C : 0xFFFF4E62, alpha * 0.72F);
            int shift = (int) (Math.sin(progress * 31.0F) * 3.0);
            drawCrack(graphics, x + 20 + shift, y + 5, cracks, false);
            drawCrack(graphics, x + width - 24 - shift, y + height - 7, cracks, true);
            if (style == AppliedStyle.DANGEROUS) {
                drawCrack(graphics, x + width - 42, y + 6, cracks, true);
            }
        }
    }

    /**
     * Five steps, each 4px sideways and 5px down. Each step draws a 1px-tall horizontal segment
     * and a 1px-wide, 5px-tall branch; mirror flips the sideways direction.
     */
    private static void drawCrack(GuiGraphics graphics, int x, int y, int color, boolean mirror) {
        int dir = mirror ? -1 : 1;
        for (int i = 0; i < 5; i++) {
            int px = x + dir * i * 4;
            int py = y + i * 5;
            int px2 = px + dir * 4;
            graphics.fill(Math.min(px, px2), py, Math.max(px, px2), py + 1, color);
            int branchX = px + dir * 3;
            graphics.fill(Math.min(branchX, branchX + dir), py, Math.max(branchX, branchX + dir), py + 5, color);
        }
    }

    /**
     * Rotates one full turn over the animation with a ±16% scale wobble, pivoting on (centerX, y +
     * 79), the centre of the 16px item drawn at (centerX - 8, y + 71). The underline is drawn
     * after the pop so it stays upright.
     */
    private static void renderAppliedItem(GuiGraphics graphics, int centerX, int y, float progress, float alpha) {
        float scale = 1.0F + (float) Math.sin(progress * 18.0F) * 0.16F;
        graphics.pose().pushMatrix();
        graphics.pose().translate(centerX, y + 79);
        graphics.pose().rotate(progress * (float) Math.PI * 2.0F);
        graphics.pose().scale(scale, scale);
        graphics.pose().translate(-centerX, -(y + 79));
        graphics.renderItem(iconFor(ModifierAppliedState.getName()), centerX - 8, y + 71);
        graphics.pose().popMatrix();
        graphics.fill(centerX - 13, y + 91, centerX + 13, y + 92, withAlpha(0xFF72C7FF, alpha * 0.7F));
    }

    private static ItemStack iconFor(String name) {
        // floorMod keeps the index non-negative when hashCode is negative.
        int index = Math.floorMod(name.hashCode(), MODIFIER_ICONS.length);
        return MODIFIER_ICONS[index];
    }

    /**
     * Returns a sine hump from 0 up to 1 and back over VOTE_PULSE_MILLIS. A 0 timestamp means no
     * pulse, and a timestamp in the future gives 0. Example: 250ms after a vote gives sin(0.5π) =
     * 1.
     */
    private static float pulseStrength(long pulseAtMillis) {
        if (pulseAtMillis == 0L) {
            return 0.0F;
        }
        float progress = (System.currentTimeMillis() - pulseAtMillis) / (float) VOTE_PULSE_MILLIS;
        if (progress < 0.0F || progress >= 1.0F) {
            return 0.0F;
        }
        return (float) Math.sin(progress * Math.PI);
    }

    /**
     * Cubic overshoot curve: 0 maps to 0 and 1 maps to 1, with a peak of about 1.10 near 0.58.
     * Callers pass clamped values.
     */
    private static float easeOutBack(float value) {
        float c1 = 1.70158F;
        float c3 = c1 + 1.0F;
        float shifted = value - 1.0F;
        return 1.0F + c3 * shifted * shifted * shifted + c1 * shifted * shifted;
    }

    /**
     * Multiplies the colour's existing alpha rather than replacing it; >>> avoids sign extension.
     * Example: full alpha at 0.5 gives (int) 127.5 = 127.
     */
    private static int withAlpha(int color, float alpha) {
        int colorAlpha = (int) (((color >>> 24) & 0xFF) * clamp(alpha));
        return (colorAlpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Clamps to 0..1, used for every animation fraction and alpha in this class.
     */
    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Halves the width with integer division, so text of odd width lands half a pixel left of
     * centre.
     */
    private static void drawCentered(GuiGraphics graphics, int centerX, int y, String text, int color, boolean shadow) {
        Minecraft minecraft = Minecraft.getInstance();
        graphics.drawString(minecraft.font, text, centerX - minecraft.font.width(text) / 2, y, color, shadow);
    }
}
