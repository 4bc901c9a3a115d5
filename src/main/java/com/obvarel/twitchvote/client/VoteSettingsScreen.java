/*
 * Settings screen for the vote feature: it edits vote duration, interval, window scale, Twitch
 * channel, compact HUD and UI language, and runs the Twitch connect and disconnect flow. The plain
 * fields are the source of truth; init builds every widget from them, and sliders push changes
 * into both the fields and the matching text boxes. Before any rebuildWidgets call, captureValues
 * copies typed text back into the fields so edits survive the rebuild. Save validates and sends a
 * payload, and the server's answers come back through handleAuthOpen, handleAuthStatus and
 * handleSaveResult, which update the message line that render draws.
 */
package com.obvarel.twitchvote.client;

import com.obvarel.twitchvote.network.ModifierSettingsRequestPayload;
import com.obvarel.twitchvote.network.TwitchAuthDisconnectPayload;
import com.obvarel.twitchvote.network.TwitchAuthStartPayload;
import com.obvarel.twitchvote.network.VoteSettingsUpdatePayload;

import java.util.Locale;
import java.util.function.IntConsumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

public final class VoteSettingsScreen extends Screen {
    private static final int PANEL_WIDTH = 420;
    private static final int PANEL_HEIGHT = 239;
    private static final String PATREON_URL = "https://support.example/patreon";
    private static final String DONATEPAY_URL = "https://support.example/donatepay";
    private static final String MONOBANK_URL = "https://support.example/monobank";

    /**
     * Duration and interval are always held in seconds and scale in percent. The slider ranges are
     * 5..3600, 10..86400 and 50..200, and save enforces the same bounds.
     */
    private int duration;
    private int interval;
    private int scale;
    private String twitchChannel;
    private boolean compactHud;
    /**
     * Only changes how the time boxes and slider labels show and parse values; the fields stay in
     * seconds. Being a field, it survives a rebuild.
     */
    private boolean displayMinutes;
    private String twitchStatus;
    private String twitchUsername;
    /**
     * Only the exact string "en" selects English. Any other value, null included, gives Russian,
     * because equals is called on the literal.
     */
    private boolean english;
    /**
     * An empty message lets render fall back to the Twitch status line. The default colour here is
     * the same error colour that showError sets.
     */
    private String validationMessage = "";
    private int validationColor = 0xFFFF6B6B;
    /**
     * While this is non-blank, render shows the code instead of validationMessage.
     */
    private String authorizationCode = "";
    private int authorizationExpiresIn;

    private EditBox durationInput;
    private EditBox intervalInput;
    private EditBox scaleInput;
    private EditBox twitchChannelInput;
    private SettingsSlider durationSlider;
    private SettingsSlider intervalSlider;
    private SettingsSlider scaleSlider;
    private ModernUi.ModernButton unitButton;
    private ModernUi.ModernButton compactButton;
    private ModernUi.ModernButton disconnectButton;

    public VoteSettingsScreen(int duration, int interval, int scale,
                              String twitchChannel, boolean compactHud, String twitchStatus, String twitchUsername, String language) {
        super(Component.literal("TwitchVote settings"));
        this.duration = duration;
        this.interval = interval;
        this.scale = scale;
        this.twitchChannel = twitchChannel;
        this.compactHud = compactHud;
        this.twitchStatus = twitchStatus;
        // Normalised to empty because isBlank is called on it in init, render and authButtonLabel.
        this.twitchUsername = twitchUsername == null ? "" : twitchUsername;
        this.english = "en".equals(language);
    }

    @Override
    protected void init() {
        // The panel shrinks to leave a 6-pixel margin each side; for example, a screen 300 wide
        // gives panelWidth 288 and panelLeft 6. The top is clamped at 0, so on short screens the
        // panel runs off the bottom rather than the top.
        int panelWidth = Math.min(PANEL_WIDTH, width - 12);
        int panelLeft = width / 2 - panelWidth / 2;
        int panelTop = Math.max(0, height / 2 - PANEL_HEIGHT / 2);
        // Number boxes are 90 wide and end 14 pixels from the panel's right edge. Each slider runs
        // from +14 to panelWidth-112, leaving an 8-pixel gap before its box at panelWidth-104.
        int controlLeft = panelLeft + panelWidth - 104;
        int controlWidth = panelWidth - 126;

        // Language buttons are 42 wide; at offsets -100 and -52 they end 58 and 10 pixels from the
        // right edge.
        addRenderableWidget(new FlagLanguageButton(panelLeft + panelWidth - 100, panelTop + 6, false, "RU"));
        addRenderableWidget(new FlagLanguageButton(panelLeft + panelWidth - 52, panelTop + 6, true, "EN"));

        twitchChannelInput = addRenderableWidget(channelInput(panelLeft + 14, panelTop + 32, panelWidth - 28));
        // Two buttons with a 6-pixel gap between 14-pixel margins: 14 + h + 6 + h + 14 =
        // panelWidth. With 420 this gives 193.
        int halfWidth = (panelWidth - 34) / 2;
        addRenderableWidget(ModernUi.primary(panelLeft + 14, panelTop + 61, halfWidth, 18,
                Component.literal(authButtonLabel()), this::startAuthorization));
        disconnectButton = addRenderableWidget(ModernUi.danger(panelLeft + 20 + halfWidth, panelTop + 61, halfWidth, 18,
                Component.literal(tr("Отключить аккаунт", "Disconnect account")), this::disconnectAccount));
        // Disconnect is enabled only when a username is known.
        disconnectButton.active = !twitchUsername.isBlank();

        // The callback fires only from applyValue on user input, never from the constructor, so
        // durationInput is already assigned when it runs. Sync is one way: typing in a box does
        // not move the slider, and typed text reaches the fields only through captureValues.
        durationSlider = addRenderableWidget(new SettingsSlider(panelLeft + 14, panelTop + 101, controlWidth,
                tr("Длительность голосования", "Voting duration"), 5, 3600, duration, value -> {
            duration = value;
            durationInput.setValue(formatInput(value));
        }));
        durationInput = addRenderableWidget(numberInput(controlLeft, panelTop + 101, duration));

        intervalSlider = addRenderableWidget(new SettingsSlider(panelLeft + 14, panelTop + 122, controlWidth,
                tr("До следующего голосования", "Time until next vote"), 10, 86400, interval, value -> {
            interval = value;
            intervalInput.setValue(formatInput(value));
        }));
        intervalInput = addRenderableWidget(numberInput(controlLeft, panelTop + 122, interval));

        scaleSlider = addRenderableWidget(new SettingsSlider(panelLeft + 14, panelTop + 143, controlWidth,
                tr("Размер окна голосования", "Voting window scale"), 50, 200, scale, value -> {
            scale = value;
            scaleInput.setValue(Integer.toString(value));
        }));
        // numberInput formats through formatInput, which in minutes mode would turn 100 into
        // "1.7". The next line therefore rewrites scale as a plain percentage.
        scaleInput = addRenderableWidget(numberInput(controlLeft, panelTop + 143, scale));
        scaleInput.setValue(Integer.toString(scale));

        // Three buttons at +14, +20+w and +26+2w, with a floor of 75 pixels each. With 420, w is
        // 126 and the row ends at 404.
        int settingsButtonWidth = Math.max(75, (panelWidth - 42) / 3);
        unitButton = addRenderableWidget(ModernUi.secondary(panelLeft + 14, panelTop + 164, settingsButtonWidth, 17,
                unitLabel(), () -> {
            // Both boxes are rewritten from the second-based fields, so their text now matches the
            // new unit. Text typed but not yet captured is replaced. The slider labels are
            // refreshed too, because updateMessage reads displayMinutes.
            displayMinutes = !displayMinutes;
            durationInput.setValue(formatInput(duration));
            intervalInput.setValue(formatInput(interval));
            unitButton.setMessage(unitLabel());
            durationSlider.updateMessage();
            intervalSlider.updateMessage();
        }));
        compactButton = addRenderableWidget(ModernUi.secondary(panelLeft + 20 + settingsButtonWidth, panelTop + 164,
                settingsButtonWidth, 17, compactLabel(), () -> {
            compactHud = !compactHud;
            compactButton.setMessage(compactLabel());
        }));
        addRenderableWidget(ModernUi.secondary(panelLeft + 26 + settingsButtonWidth * 2, panelTop + 164,
                settingsButtonWidth, 17, Component.literal(tr("Сбросить", "Defaults")),
                this::setDefaults));

        // Same three-column layout: 14 + 3w + 12 + 14 fits panelWidth. For 420, w is 126 with 2
        // pixels lost to integer division.
        int actionButtonWidth = (panelWidth - 40) / 3;
        // Only requests the modifier settings from the server; the current edits are not saved or
        // sent.
        addRenderableWidget(ModernUi.purple(panelLeft + 14, panelTop + 184, actionButtonWidth, 17,
                Component.literal(tr("Настроить модификаторы…", "Configure modifiers…")),
                () -> ClientPlayNetworking.send(new ModifierSettingsRequestPayload())));
        addRenderableWidget(ModernUi.primary(panelLeft + 20 + actionButtonWidth, panelTop + 184,
                actionButtonWidth, 17, Component.literal(tr("Сохранить и закрыть", "Save and close")), this::save));
        addRenderableWidget(ModernUi.secondary(panelLeft + 26 + actionButtonWidth * 2, panelTop + 184,
                actionButtonWidth, 17, Component.literal(tr("Закрыть", "Close")), this::onClose));
        int donateButtonWidth = (panelWidth - 40) / 3;
        addRenderableWidget(new DonationButton(panelLeft + 14, panelTop + 214, donateButtonWidth,
                "Patreon", DonationIcon.GLOBE, PATREON_URL));
        addRenderableWidget(new DonationButton(panelLeft + 20 + donateButtonWidth, panelTop + 214,
                donateButtonWidth, "DonatePay", DonationIcon.RUSSIA, DONATEPAY_URL));
        addRenderableWidget(new DonationButton(panelLeft + 26 + donateButtonWidth * 2, panelTop + 214,
                donateButtonWidth, "Monobanka", DonationIcon.UKRAINE, MONOBANK_URL));
    }

    /**
     * Pressing the already-active language does nothing. Otherwise the text boxes are captured
     * first, because rebuildWidgets re-runs init, which recreates every box from the fields. The
     * choice is also stored through UiLanguage.
     */
    private void setLanguage(boolean english) {
        if (this.english == english) return;
        captureValues();
        this.english = english;
        UiLanguage.set(english ? "en" : "ru");
        rebuildWidgets();
    }

    /**
     * Clears any previous code so the pending message shows until the server answers through
     * handleAuthOpen or handleAuthStatus.
     */
    private void startAuthorization() {
        validationMessage = tr("Получаем безопасную ссылку Twitch…", "Getting a secure Twitch link…");
        validationColor = 0xFFFFD166;
        authorizationCode = "";
        ClientPlayNetworking.send(new TwitchAuthStartPayload());
    }

    private void disconnectAccount() {
        validationMessage = tr("Отключение Twitch…", "Disconnecting Twitch…");
        validationColor = 0xFFFFD166;
        ClientPlayNetworking.send(new TwitchAuthDisconnectPayload());
    }

    /**
     * Called with the server's device-code data. The stored code takes over the message line in
     * render. If the platform cannot open the URI, the message falls back to showing the code in
     * the error colour.
     */
    public void handleAuthOpen(String verificationUri, String userCode, int expiresInSeconds) {
        authorizationCode = userCode;
        authorizationExpiresIn = expiresInSeconds;
        validationMessage = tr("Подтвердите доступ в открывшемся браузере", "Confirm access in the opened browser");
        validationColor = 0xFFB794F6;
        try {
            Util.getPlatform().openUri(verificationUri);
        } catch (Exception ignored) {
            validationMessage = tr("Не удалось открыть браузер. Код: ", "Could not open browser. Code: ") + userCode;
            validationColor = 0xFFFF6B6B;
        }
    }

    /**
     * The username is replaced only when connected; on failure the previous name is kept.
     * Capturing and then rebuilding refreshes the auth button label and the disconnect state from
     * the new username without losing typed edits.
     */
    public void handleAuthStatus(boolean connected, String status, String username, String message) {
        twitchStatus = status;
        authorizationCode = "";
        if (connected) {
            twitchUsername = username == null ? "" : username;
            disconnectButton.active = !twitchUsername.isBlank();
        }
        // Success messages get a check-mark prefix; failures are shown as received.
        validationMessage = (connected ? "✓ " : "") + message;
        validationColor = connected ? 0xFF67E480 : 0xFFFF6B6B;
        captureValues();
        rebuildWidgets();
    }

    /**
     * Resets the three numbers and compact view, but leaves the channel, language and unit mode
     * alone. setCurrent does not fire the slider callbacks, so the boxes are rewritten here
     * explicitly.
     */
    private void setDefaults() {
        duration = 30;
        interval = 300;
        scale = 100;
        durationSlider.setCurrent(duration);
        intervalSlider.setCurrent(interval);
        scaleSlider.setCurrent(scale);
        durationInput.setValue(formatInput(duration));
        intervalInput.setValue(formatInput(interval));
        scaleInput.setValue("100");
        compactHud = false;
        compactButton.setMessage(compactLabel());
        validationMessage = tr("Стандартные значения восстановлены", "Default values restored");
        validationColor = 0xFFFFD166;
    }

    /**
     * Parses in order, and the first NumberFormatException skips the rest. For example, a bad
     * interval leaves duration updated but interval and scale unchanged. The channel sits outside
     * the try, so it is always captured, with surrounding spaces removed.
     */
    private void captureValues() {
        try {
            duration = parseTime(durationInput);
            interval = parseTime(intervalInput);
            scale = Integer.parseInt(scaleInput.getValue());
        } catch (NumberFormatException ignored) {
        }
        twitchChannel = twitchChannelInput.getValue().trim();
    }

    private EditBox numberInput(int x, int y, int value) {
        EditBox box = new EditBox(font, x, y, 90, 18, Component.empty());
        box.setValue(formatInput(value));
        box.setTooltip(Tooltip.create(Component.literal(tr("Можно ввести точное значение", "Enter an exact value"))));
        return box;
    }

    private EditBox channelInput(int x, int y, int width) {
        EditBox box = new EditBox(font, x, y, width, 18, Component.empty());
        box.setValue(twitchChannel);
        box.setMaxLength(25);
        box.setHint(Component.literal(tr("ник канала", "channel name")));
        box.setTooltip(Tooltip.create(Component.literal(tr("Канал, из чата которого принимаются голоса", "Channel whose chat provides votes"))));
        return box;
    }

    /**
     * In minutes mode whole minutes print without decimals and others with one decimal and a dot:
     * 300 → "5", 90 → "1.5", 100 → "1.7".
     */
    private String formatInput(int seconds) {
        if (!displayMinutes) return Integer.toString(seconds);
        return seconds % 60 == 0 ? Integer.toString(seconds / 60)
                : String.format(Locale.ROOT, "%.1f", seconds / 60.0);
    }

    /**
     * A comma is accepted as the decimal mark, and the result is rounded to whole seconds. In
     * minutes mode "1,5" gives 90; in seconds mode "7.6" gives 8. Empty or non-numeric text throws
     * NumberFormatException.
     */
    private int parseTime(EditBox box) {
        double value = Double.parseDouble(box.getValue().replace(',', '.'));
        return (int) Math.round(displayMinutes ? value * 60.0 : value);
    }

    /**
     * The three values are parsed first so that bad input throws here, before captureValues, which
     * would otherwise swallow the error and silently keep the old field values.
     */
    private void save() {
        try {
            parseTime(durationInput);
            parseTime(intervalInput);
            Integer.parseInt(scaleInput.getValue());
            captureValues();
            // These bounds repeat the slider ranges, so a typed value outside them is rejected
            // even though the slider could never produce it.
            if (duration < 5 || duration > 3600 || interval < 10 || interval > 86400
                    || scale < 50 || scale > 200) {
                showError(tr("Проверьте введённые значения", "Check the entered values"));
                return;
            }
            // One to 25 letters, digits or underscores, matching the box's 25-character limit. An
            // empty channel fails here.
            if (!twitchChannel.matches("[a-zA-Z0-9_]{1,25}")) {
                showError(tr("Некорректный ник Twitch-канала", "Invalid Twitch channel name"));
                return;
            }

            validationMessage = tr("Сохраняем настройки…", "Saving settings…");
            validationColor = 0xFFFFD166;
            // The screen stays open; it closes only when handleSaveResult reports success.
            ClientPlayNetworking.send(new VoteSettingsUpdatePayload(duration, interval, scale, twitchChannel,
                    compactHud, english ? "en" : "ru"));
        } catch (NumberFormatException ignored) {
            showError(tr("Значения должны быть числами", "Values must be numbers"));
        }
    }

    /**
     * On failure the screen stays open and shows the server's message in the error colour.
     */
    public void handleSaveResult(boolean success, String status, String message) {
        twitchStatus = status;
        validationMessage = success ? "✓ " + message : message;
        validationColor = success ? 0xFF67E480 : 0xFFFF6B6B;
        if (success) onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void showError(String message) {
        validationMessage = message;
        validationColor = 0xFFFF6B6B;
    }

    private Component unitLabel() {
        return Component.literal(tr("Единицы: ", "Units: ")
                + (displayMinutes ? tr("минуты", "minutes") : tr("секунды", "seconds")));
    }

    private Component compactLabel() {
        return Component.literal(tr("Компактный вид: ", "Compact view: ")
                + (compactHud ? tr("ВКЛ", "ON") : tr("ВЫКЛ", "OFF")));
    }

    private String authButtonLabel() {
        return twitchUsername.isBlank()
                ? tr("Подключить Twitch", "Connect Twitch")
                : tr("Переподключить Twitch", "Reconnect Twitch");
    }

    /**
     * Picks the Russian or English text from the current language flag. Every visible label goes
     * through it, so a language change needs a rebuild to take effect.
     */
    private String tr(String ru, String en) {
        return english ? en : ru;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Must repeat init's geometry exactly, or the cards drawn here would drift away from the
        // widgets.
        int panelWidth = Math.min(PANEL_WIDTH, width - 12);
        int panelLeft = width / 2 - panelWidth / 2;
        int panelTop = Math.max(0, height / 2 - PANEL_HEIGHT / 2);

        ModernUi.backdrop(graphics, width, height);
        // Card spans are 0..82, 85..204 and 207..239. The last one ends at PANEL_HEIGHT.
        drawCard(graphics, panelLeft, panelTop, panelWidth, 82);
        drawCard(graphics, panelLeft, panelTop + 85, panelWidth, 119);
        drawDonationCard(graphics, panelLeft, panelTop + 207, panelWidth, 32);
        ModernUi.sectionTitle(graphics, panelLeft + 14, panelTop + 8,
                tr("Подключение Twitch", "Twitch connection"), ModernUi.ORANGE);
        String channelLabel = tr("Twitch-канал (только название, без ссылки)", "Twitch channel (name only, no link)");
        int channelLabelWidth = panelWidth - 128;
        // Long labels are cut to leave room for the language buttons, and the ellipsis width is
        // reserved so the result still fits.
        if (font.width(channelLabel) > channelLabelWidth) {
            channelLabel = font.plainSubstrByWidth(channelLabel, channelLabelWidth - font.width("…")) + "…";
        }
        graphics.drawString(font, channelLabel, panelLeft + 14, panelTop + 21, 0xFFBFC5D0, false);
        // Display priority: a pending confirmation code, then any validation message, then the
        // live Twitch status.
        if (!authorizationCode.isBlank()) {
            graphics.drawCenteredString(font, tr("Код подтверждения: ", "Confirmation code: ")
                    + authorizationCode, width / 2, panelTop + 51, 0xFFB794F6);
        } else if (!validationMessage.isBlank()) {
            graphics.drawCenteredString(font, validationMessage, width / 2, panelTop + 51, validationColor);
        } else {
            drawTwitchStatus(graphics, panelLeft + 14, panelTop + 51);
        }
        ModernUi.sectionTitle(graphics, panelLeft + 14, panelTop + 90,
                tr("Голосование и интерфейс", "Voting and interface"), ModernUi.ORANGE);
        // Widgets are drawn last, so they sit on top of the cards.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void drawCard(GuiGraphics graphics, int x, int y, int width, int height) {
        ModernUi.card(graphics, x, y, width, height, ModernUi.ORANGE);
    }

    private void drawDonationCard(GuiGraphics graphics, int x, int y, int width, int height) {
        ModernUi.card(graphics, x, y, width, height, ModernUi.PURPLE);
    }

    private enum DonationIcon {
        GLOBE,
        RUSSIA,
        UKRAINE
    }

    /**
     * Pressing calls setLanguage, which rebuilds the screen and so replaces this button as well.
     */
    private final class FlagLanguageButton extends AbstractButton {
        private final boolean targetEnglish;
        private final String label;

        private FlagLanguageButton(int x, int y, boolean targetEnglish, String label) {
            super(x, y, 42, 18, Component.literal(label));
            this.targetEnglish = targetEnglish;
            this.label = label;
            setTooltip(Tooltip.create(Component.literal(targetEnglish ? "English" : "Русский")));
        }

        @Override
        public void onPress(InputWithModifiers input) {
            setLanguage(targetEnglish);
        }

        @Override
        protected void renderContents(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            // The button whose target matches the current language is highlighted as selected.
            boolean selected = english == targetEnglish;
            int borderColor = selected ? 0xFFFFA347
                    : (isHovered() ? 0xFF8A909B : 0xFF4A4F59);
            ModernUi.cutPanel(graphics, getX(), getY(), width, height, borderColor, selected ? 0xFF49301C : 0xFF1C212B);

            int flagLeft = getX() + 4;
            int flagTop = getY() + 4;
            if (targetEnglish) {
                graphics.fill(flagLeft, flagTop, flagLeft + 16, flagTop + 10, 0xFFFFFFFF);
                // Red stripes on every other row, clipped to the flag height
                for (int stripe = 0; stripe < 5; stripe += 2) {
                    graphics.fill(flagLeft, flagTop + stripe * 2, flagLeft + 16,
                            Math.min(flagTop + stripe * 2 + 2, flagTop + 10), 0xFFB22234);
                }
                // Drawn after the stripes so the top-left block covers them.
                graphics.fill(flagLeft, flagTop, flagLeft + 7, flagTop + 6, 0xFF3C3B6E);
            } else {
                graphics.fill(flagLeft, flagTop, flagLeft + 16, flagTop + 3, 0xFFFFFFFF);
                graphics.fill(flagLeft, flagTop + 3, flagLeft + 16, flagTop + 7, 0xFF1C57A7);
                graphics.fill(flagLeft, flagTop + 7, flagLeft + 16, flagTop + 10, 0xFFD52B1E);
            }
            // The label starts at +23, just right of the 16-pixel flag that begins at +4.
            graphics.drawString(font, label, getX() + 23, getY() + 5, 0xFFFFFFFF, false);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }

    /**
     * Opens its URL on press through the platform's URI handler, with an icon and a centred label.
     */
    private final class DonationButton extends AbstractButton {
        private final String label;
        private final DonationIcon icon;
        private final String url;

        private DonationButton(int x, int y, int width, String label, DonationIcon icon, String url) {
            super(x, y, width, 18, Component.literal(label));
            this.label = label;
            this.icon = icon;
            this.url = url;
            setTooltip(Tooltip.create(Component.literal(
                    tr("Открыть страницу поддержки", "Open support page"))));
        }

        @Override
        public void onPress(InputWithModifiers input) {
            Util.getPlatform().openUri(url);
        }

        @Override
        protected void renderContents(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            int borderColor = isHovered() ? 0xFFD092FF : 0xFF704C8A;
            ModernUi.cutPanel(graphics, getX(), getY(), width, height, borderColor, 0xFF211B2B);
            int iconLeft = getX() + 6;
            int iconTop = getY() + 4;
            drawDonationIcon(graphics, iconLeft, iconTop, icon);
            // The label is centred with a 5-pixel nudge to the right, but never starts left of
            // +22, where the icon ends. For example, width 126 and label width 40 give (86)/2+5 =
            // 48.
            int textX = Math.max(getX() + 22, getX() + (width - font.width(label)) / 2 + 5);
            graphics.drawString(font, label, textX, getY() + 5, 0xFFFFE9FF, false);
        }

        private void drawDonationIcon(GuiGraphics graphics, int left, int top, DonationIcon icon) {
            // Each icon is made of filled rectangles inside roughly a 12 by 10 area starting at
            // the given corner.
            switch (icon) {
                case GLOBE -> {
                    graphics.fill(left + 2, top, left + 8, top + 10, 0xFF4DC9FF);
                    graphics.fill(left, top + 2, left + 10, top + 8, 0xFF4DC9FF);
                    graphics.fill(left + 4, top + 1, left + 6, top + 9, 0xFF1D6891);
                    graphics.fill(left + 1, top + 4, left + 9, top + 6, 0xFF1D6891);
                }
                case RUSSIA -> {
                    graphics.fill(left, top, left + 12, top + 3, 0xFFFFFFFF);
                    graphics.fill(left, top + 3, left + 12, top + 7, 0xFF1C57A7);
                    graphics.fill(left, top + 7, left + 12, top + 10, 0xFFD52B1E);
                }
                case UKRAINE -> {
                    graphics.fill(left, top, left + 12, top + 5, 0xFF1E87E5);
                    graphics.fill(left, top + 5, left + 12, top + 10, 0xFFFFD500);
                }
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }

    /**
     * Maps the inherited 0..1 value onto the integer range min..max and passes the chosen value to
     * the callback when the user moves it.
     */
    private final class SettingsSlider extends AbstractSliderButton {
        private final String label;
        private final int min;
        private final int max;
        private final IntConsumer callback;

        private SettingsSlider(int x, int y, int width, String label, int min, int max,
                               int current, IntConsumer callback) {
            // The starting value is normalised; for duration 30 it is (30-5)/3595.
            super(x, y, width, 18, Component.empty(), (double) (current - min) / (max - min));
            this.label = label;
            this.min = min;
            this.max = max;
            this.callback = callback;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            int current = currentValue();
            // Finds the scale slider by comparing its label with the translated scale label. This
            // works because the label was built with tr under the same language, and a language
            // change rebuilds all sliders.
            String value = label.equals(tr("Размер окна голосования", "Voting window scale"))
                    ? current + "%"
                    : displayMinutes
                            ? String.format(Locale.ROOT, "%.1f %s", current / 60.0, tr("мин", "min"))
                            : current + " " + tr("сек", "sec");
            setMessage(Component.literal(label + ": " + value));
        }

        @Override
        protected void applyValue() {
            // Hands the rounded integer to the owner, which updates both the field and the text
            // box.
            callback.accept(currentValue());
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            ModernUi.cutPanel(graphics, getX(), getY(), width, height,
                    isHoveredOrFocused() ? 0xFF5A6474 : 0xFF353C49, 0xFF171C25);
            int trackLeft = getX() + 7;
            int trackRight = getX() + width - 7;
            int trackY = getY() + height - 5;
            // The knob's x position scales linearly with value along the track, which is inset 7
            // pixels on each side.
            int knobX = trackLeft + (int) ((trackRight - trackLeft) * value);
            graphics.fill(trackLeft, trackY, trackRight, trackY + 2, 0xFF343B48);
            graphics.fill(trackLeft, trackY, knobX, trackY + 2, ModernUi.ORANGE);
            graphics.fill(knobX - 2, trackY - 2, knobX + 2, trackY + 4, 0xFFFFD166);
            graphics.drawCenteredString(font, getMessage(), getX() + width / 2, getY() + 4, ModernUi.TEXT);
        }

        private int currentValue() {
            // Rounded to the nearest integer; for the interval slider, value 0.5 gives 10 +
            // round(0.5 × 86390) = 43205.
            return min + (int) Math.round(value * (max - min));
        }

        private void setCurrent(int current) {
            // The input is clamped to min..max before normalising; setCurrent(300) on the interval
            // slider gives 290/86390. It refreshes the label but does not call applyValue, so the
            // callback is not fired.
            value = (double) (Math.max(min, Math.min(max, current)) - min) / (max - min);
            updateMessage();
        }
    }

    /**
     * Only "CONNECTED" and "CONNECTING" get their own text and colour. Any other status shows the
     * error colour with the username if one is known, or a neutral "not connected" line if not.
     */
    private void drawTwitchStatus(GuiGraphics graphics, int left, int top) {
        boolean hasAuth = !twitchUsername.isBlank();
        int color = switch (twitchStatus) {
            // The same colour that handleSaveResult uses for success.
            case "CONNECTED" -> 0xFF67E480;
            case "CONNECTING" -> 0xFFFFD166;
            default -> hasAuth ? 0xFFFF6B6B : 0xFF9CA3AF;
        };
        String text = switch (twitchStatus) {
            case "CONNECTED" -> tr("● Подключено как ", "● Connected as ") + twitchUsername;
            case "CONNECTING" -> tr("● Подключение к Twitch…", "● Connecting to Twitch…");
            default -> hasAuth ? tr("● Авторизовано как ", "● Authorized as ") + twitchUsername
                    : tr("○ Twitch не подключён", "○ Twitch is not connected");
        };
        graphics.drawString(font, text, left, top, color, false);
    }

}
