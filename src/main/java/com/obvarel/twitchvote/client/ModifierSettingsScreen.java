/*
 * Turns a newline- and tab-separated list of modifier rows into editable entries, shows them in a
 * scrollable, searchable table, and sends the edited values to the server. Clicks on a row's cells
 * toggle the enabled flag or step weight, stacks and duration within bounds. The panel geometry is
 * recomputed in init, render, mouseClicked and mouseScrolled, so those numbers must stay in step.
 * Save serializes every entry, including ones hidden by the search. The server's answer comes back
 * through handleResult.
 */
package com.obvarel.twitchvote.client;

import com.obvarel.twitchvote.network.ModifierSettingsUpdatePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class ModifierSettingsScreen extends Screen {
    private static final int ROW_HEIGHT = 36;
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Flipped locally by the compatibility button and sent to the server only with Save.
     */
    private boolean blockIncompatible;
    private EditBox searchBox;
    private ModernUi.ModernButton compatibilityButton;
    /**
     * Index into the filtered list of the first row drawn; mouseScrolled and render clamp it so
     * the last page stays full.
     */
    private int scroll;
    /**
     * Text shown above the buttons; an empty or blank string hides it.
     */
    private String status = "";
    private int statusColor = 0xFFFFD166;

    public ModifierSettingsScreen(String data, boolean blockIncompatible) {
        super(Component.literal(UiLanguage.text("Настройки модификаторов", "Modifier settings")));
        this.blockIncompatible = blockIncompatible;
        // Each row needs at least 8 tab fields, and the split limit of 9 keeps any extra tabs
        // inside the ninth (hard max) field. Short rows, or rows whose numbers fail to parse, are
        // skipped silently.
        if (!data.isBlank()) for (String row : data.split("\\n")) {
            String[] f = row.split("\\t", 9);
            if (f.length >= 8) {
                try {
                    entries.add(new Entry(f));
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    @Override
    protected void init() {
        // The panel is at most 570 by 360 with a 10-pixel margin on each side; render,
        // mouseClicked and mouseScrolled repeat the same formula.
        int w = Math.min(570, width - 20), h = Math.min(360, height - 20);
        int x = (width - w) / 2, y = (height - h) / 2;
        // The search box leaves 224 pixels on its right for the compatibility button, and is never
        // narrower than 120.
        searchBox = addRenderableWidget(new EditBox(font, x + 12, y + 43, Math.max(120, w - 224), 20, Component.literal("Поиск")));
        searchBox.setHint(Component.literal(UiLanguage.text("Поиск модификатора…", "Search modifiers…")));
        searchBox.setMaxLength(60);
        compatibilityButton = addRenderableWidget(ModernUi.purple(x + w - 202, y + 43, 190, 20, compatibilityLabel(), () -> {
            blockIncompatible = !blockIncompatible;
            compatibilityButton.setMessage(compatibilityLabel());
        }));
        addRenderableWidget(ModernUi.primary(x + w / 2 - 135, y + h - 28, 125, 20, Component.literal(UiLanguage.text("Сохранить", "Save")), this::save));
        addRenderableWidget(ModernUi.secondary(x + w / 2 + 10, y + h - 28, 125, 20, Component.literal(UiLanguage.text("Отмена", "Cancel")), this::onClose));
    }

    private Component compatibilityLabel() {
        return Component.literal(UiLanguage.text("Запрет конфликтов: ", "Block conflicts: ")
                + (blockIncompatible ? UiLanguage.text("ВКЛ", "ON") : UiLanguage.text("ВЫКЛ", "OFF")));
    }

    /**
     * Matches the trimmed query as a case-insensitive substring of the name, description or types.
     * An empty query returns the backing list itself rather than a copy.
     */
    private List<Entry> filtered() {
        String query = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        return query.isEmpty() ? entries : entries.stream().filter(entry -> entry.name.toLowerCase(Locale.ROOT).contains(query)
                || entry.description.toLowerCase(Locale.ROOT).contains(query)
                || entry.types.toLowerCase(Locale.ROOT).contains(query)).toList();
    }

    /**
     * Reserves 128 pixels for the header and footer. For example, a height of 360 gives (360 -
     * 128) / 36 = 6 rows, and tiny screens still get 2.
     */
    private int visibleRows(int height) {
        return Math.max(2, (height - 128) / ROW_HEIGHT);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int h = Math.min(360, height - 20);
        int max = Math.max(0, filtered().size() - visibleRows(h));
        if (scrollY != 0) {
            // Each wheel event moves exactly one row whatever its magnitude; a positive scrollY
            // moves toward the top.
            scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(scrollY)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int w = Math.min(570, width - 20), h = Math.min(360, height - 20);
        int x = (width - w) / 2, y = (height - h) / 2;
        List<Entry> visible = filtered();
        int rows = visibleRows(h);
        // Hit testing mirrors the layout in render. Rows start at y+80, are 36 apart and take
        // clicks over 30 pixels. Cells start at x+w-286: the toggle is 58 wide, then weight at
        // +64, stacks at +134 and duration at +204, 72 wide.
        for (int row = 0; row < rows && scroll + row < visible.size(); row++) {
            Entry entry = visible.get(scroll + row);
            int ry = y + 80 + row * ROW_HEIGHT;
            if (mouseY < ry || mouseY >= ry + 30) continue;
            int cx = x + w - 286;
            if (mouseX >= cx && mouseX < cx + 58) {
                entry.enabled = !entry.enabled;
                return true;
            }
            cx += 64;
            if (mouseX >= cx && mouseX < cx + 64) {
                entry.weight = adjust(entry.weight, mouseX, cx, 64, 1, 1, 100);
                return true;
            }
            cx += 70;
            if (mouseX >= cx && mouseX < cx + 64) {
                // Stacks are capped by the entry's hardMax, so a hardMax of 1 pins the value at 1.
                entry.maxStacks = adjust(entry.maxStacks, mouseX, cx, 64, 1, 1, entry.hardMax);
                return true;
            }
            cx += 70;
            if (mouseX >= cx && mouseX < cx + 72) {
                // Temporary modifiers cannot go below 1 second, while others can reach 0. Duration
                // moves in 10-second steps up to 86400. For example, at 5 seconds a left-third
                // click gives max(1, -5) = 1.
                int min = entry.originallyTemporary ? 1 : 0;
                entry.duration = adjust(entry.duration, mouseX, cx, 72, 10, min, 86400);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * The left third of a cell decrements, the right third increments and the middle does nothing.
     * For a 64-wide cell at 100: x=110 is under 121.3 and decrements; x=150 is over 142.7 and
     * increments; x=130 leaves the value unchanged.
     */
    private static int adjust(int value, double mouseX, int cellX, int width, int step, int min, int max) {
        if (mouseX < cellX + width / 3.0) return Math.max(min, value - step);
        if (mouseX > cellX + width * 2 / 3.0) return Math.min(max, value + step);
        return value;
    }

    private void save() {
        // Checks all entries, not just the filtered ones, so a search cannot hide the last enabled
        // modifier.
        if (entries.stream().noneMatch(entry -> entry.enabled)) {
            status = "Оставьте включённым хотя бы один модификатор";
            statusColor = 0xFFFF6B6B;
            return;
        }
        // Each row is id, enabled, weight, maxStacks and duration, tab-separated, with rows joined
        // by newlines. This is the first five fields of the incoming format minus the display-only
        // ones.
        String data = entries.stream()
                .map(entry -> entry.id + "\t" + entry.enabled + "\t" + entry.weight + "\t"
                        + entry.maxStacks + "\t" + entry.duration)
                .reduce((one, two) -> one + "\n" + two).orElse("");
        status = "Сохранение…";
        statusColor = 0xFFFFD166;
        ClientPlayNetworking.send(new ModifierSettingsUpdatePayload(data, blockIncompatible));
    }

    /**
     * Applies the server's reply: on failure the screen stays open with the message in red; on
     * success it closes.
     */
    public void handleResult(boolean ok, String message) {
        status = message;
        statusColor = ok ? 0xFF67E480 : 0xFFFF6B6B;
        if (ok) onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int w = Math.min(570, width - 20), h = Math.min(360, height - 20);
        int x = (width - w) / 2, y = (height - h) / 2;
        ModernUi.backdrop(graphics, width, height);
        ModernUi.panel(graphics, x, y, w, h, title,
                UiLanguage.text("Шансы, стаки и длительность каждого эффекта", "Fine-tune odds, stacks and duration"));
        int c = x + w - 286;
        graphics.drawString(font, UiLanguage.text("Вкл", "On"), c + 17, y + 69, ModernUi.MUTED);
        graphics.drawString(font, UiLanguage.text("Вес", "Weight"), c + 68, y + 69, ModernUi.MUTED);
        graphics.drawString(font, UiLanguage.text("Стаки", "Stacks"), c + 135, y + 69, ModernUi.MUTED);
        graphics.drawString(font, UiLanguage.text("Сек.", "Sec."), c + 219, y + 69, ModernUi.MUTED);
        List<Entry> visible = filtered();
        int rows = visibleRows(h);
        // Re-clamps scroll because typing a search can shrink the filtered list below the current
        // offset.
        scroll = Math.min(scroll, Math.max(0, visible.size() - rows));
        for (int row = 0; row < rows && scroll + row < visible.size(); row++) {
            Entry entry = visible.get(scroll + row);
            int ry = y + 80 + row * ROW_HEIGHT;
            ModernUi.card(graphics, x + 8, ry, w - 16, 30,
                    entry.enabled ? ModernUi.ORANGE : 0xFF555C68);
            int nameColor = entry.enabled ? 0xFFFFFFFF : 0xFF777777;
            graphics.drawString(font, entry.name, x + 14, ry + 4, nameColor);
            // Descriptions wider than w-320 are cut to w-335, leaving room for the ellipsis.
            String description = font.width(entry.description) > w - 320
                    ? font.plainSubstrByWidth(entry.description, w - 335) + "…" : entry.description;
            graphics.drawString(font, description, x + 14, ry + 17, 0xFF9FA8B8);
            drawCell(graphics, c, ry + 5, 58, entry.enabled ? "ВКЛ" : "ВЫКЛ", entry.enabled ? 0xFF67E480 : 0xFFFF6B6B);
            drawCell(graphics, c + 64, ry + 5, 64, "‹ " + entry.weight + " ›", 0xFFFFD166);
            // A hardMax of 1 shows a lock instead of arrows, since clicks cannot change the value.
            drawCell(graphics, c + 134, ry + 5, 64, entry.hardMax == 1 ? "1 🔒" : "‹ " + entry.maxStacks + " ›", 0xFF80C8FF);
            drawCell(graphics, c + 204, ry + 5, 72, "‹ " + entry.duration + " ›", 0xFFC6A0FF);
        }
        if (!status.isBlank()) graphics.drawCenteredString(font, status, width / 2, y + h - 42, statusColor);
        // Widgets are drawn after the table so the buttons and search box sit on top.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void drawCell(GuiGraphics graphics, int x, int y, int width, String value, int color) {
        ModernUi.cutPanel(graphics, x, y, width, 20, 0xFF303744, 0xE810131A);
        graphics.drawCenteredString(font, value, x + width / 2, y + 6, color);
    }

    private static final class Entry {
        final String id;
        final String name;
        final String description;
        final String types;
        final int hardMax;
        final boolean originallyTemporary;
        boolean enabled;
        int weight;
        int maxStacks;
        int duration;

        Entry(String[] fields) {
            id = fields[0];
            name = fields[1];
            description = fields[2];
            types = fields[3];
            enabled = Boolean.parseBoolean(fields[4]);
            weight = Integer.parseInt(fields[5]);
            maxStacks = Integer.parseInt(fields[6]);
            duration = Integer.parseInt(fields[7]);
            // With no ninth field the cap defaults to 99. A non-numeric ninth field throws here,
            // and the screen constructor then drops the row.
            hardMax = fields.length > 8 ? Integer.parseInt(fields[8]) : 99;
            // Marks temporary modifiers by the type text in either language; this sets the
            // duration floor used in mouseClicked.
            originallyTemporary = types.contains("временный") || types.contains("temporary");
        }
    }
}
