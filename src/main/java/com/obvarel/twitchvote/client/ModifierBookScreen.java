/*
 * A scrollable, searchable list of modifiers built from tab-separated text passed to the
 * constructor. The constructor parses each row into an Entry. init creates a search box, a
 * filter-cycling button and an OK button. Every render and every scroll event recomputes
 * filtered() from the search text and the current filter index, clamps the scroll offset, and
 * draws as many cards as rows() allows. The filter index links the button label, both language
 * arrays and the cases in filtered(), so all of them must keep the same order.
 */
package com.obvarel.twitchvote.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class ModifierBookScreen extends Screen {
    /**
     * Index i here matches case i in filtered(), where 0 means no filter. Cycling wraps at
     * FILTERS_RU.length, so both arrays need the same length.
     */
    private static final String[] FILTERS_RU = {
            "Все", "Активные", "Положительные", "Отрицательные", "Хаотические",
            "Предметные", "Временные", "Постоянные", "Опасные", "Отключённые"
    };
    private static final String[] FILTERS_EN = {
            "All", "Active", "Positive", "Negative", "Chaotic", "Item",
            "Temporary", "Permanent", "Dangerous", "Disabled"
    };

    private final List<Entry> entries = new ArrayList<>();
    private EditBox search;
    private ModernUi.ModernButton filterButton;
    private int filter;
    /**
     * Index, in the filtered list, of the first entry drawn.
     */
    private int scroll;

    private record Entry(
            String name,
            String description,
            String types,
            int stacks,
            boolean enabled
    ) {
    }

    /**
     * Rows are separated by newlines and need at least six tab-separated fields. Field 0 is not
     * used, fields 1-3 are the name, description and types, field 4 is the integer stack count and
     * field 5 is the enabled flag. The limit of 6 leaves any further tabs inside field 5.
     * parseBoolean is true only for "true" in any case, so anything else there becomes false. Rows
     * that are too short or have a non-numeric count are skipped without notice.
     */
    public ModifierBookScreen(String data) {
        super(Component.literal(
                UiLanguage.text("Энциклопедия модификаторов", "Modifier encyclopedia")
        ));
        if (!data.isBlank()) {
            for (String row : data.split("\\n")) {
                String[] fields = row.split("\\t", 6);
                if (fields.length >= 6) {
                    try {
                        entries.add(new Entry(
                                fields[1], fields[2], fields[3],
                                Integer.parseInt(fields[4]), Boolean.parseBoolean(fields[5])
                        ));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
    }

    @Override
    protected void init() {
        // The same capped, centred geometry is recomputed in mouseScrolled and render, so all
        // three must change together.
        int w = Math.min(580, width - 20);
        int h = Math.min(390, height - 20);
        int left = (width - w) / 2;
        int top = (height - h) / 2;

        search = addRenderableWidget(new EditBox(
                font, left + 12, top + 43, Math.max(120, w - 214),
                20, Component.literal("Поиск")
        ));
        search.setHint(Component.literal(UiLanguage.text(
                "Поиск по названию, описанию или типу…",
                "Search by name, description or type…"
        )));
        search.setMaxLength(80);

        filterButton = addRenderableWidget(ModernUi.purple(
                left + w - 190, top + 43, 178, 20,
                filterLabel(), () -> {
                    // Moves to the next filter and wraps from the last back to 0. scroll is reset
                    // so the new list starts at its top.
                    filter = (filter + 1) % FILTERS_RU.length;
                    scroll = 0;
                    filterButton.setMessage(filterLabel());
                }
        ));
        addRenderableWidget(ModernUi.primary(
                width / 2 - 55, top + h - 27, 110, 20,
                Component.literal("ОК"), this::onClose
        ));
    }

    private Component filterLabel() {
        String[] filters = UiLanguage.isEnglish() ? FILTERS_EN : FILTERS_RU;
        return Component.literal(
                UiLanguage.text("Фильтр: ", "Filter: ") + filters[filter]
        );
    }

    private List<Entry> filtered() {
        // Before init the search box is null and every entry passes. Otherwise the trimmed,
        // lower-cased query must appear as a substring in the lower-cased name, description or
        // types.
        String query = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        return entries.stream()
                .filter(entry -> query.isEmpty()
                        || entry.name.toLowerCase(Locale.ROOT).contains(query)
                        || entry.description.toLowerCase(Locale.ROOT).contains(query)
                        || entry.types.toLowerCase(Locale.ROOT).contains(query))
                .filter(entry -> switch (filter) {
                    // "Active" means at least one stack. The type filters look for the language's
                    // word in the raw types text, and this check is case-sensitive, unlike the
                    // search.
                    case 1 -> entry.stacks > 0;
                    case 2 -> entry.types.contains(UiLanguage.text("положительный", "positive"));
                    case 3 -> entry.types.contains(UiLanguage.text("отрицательный", "negative"));
                    case 4 -> entry.types.contains(UiLanguage.text("хаотический", "chaotic"));
                    case 5 -> entry.types.contains(UiLanguage.text("предметный", "item"));
                    case 6 -> entry.types.contains(UiLanguage.text("временный", "temporary"));
                    case 7 -> entry.types.contains(UiLanguage.text("постоянный", "permanent"));
                    case 8 -> entry.types.contains(UiLanguage.text("опасный", "dangerous"));
                    case 9 -> !entry.enabled;
                    default -> true;
                })
                .toList();
    }

    private int rows(int height) {
        // Each card takes 62 px (56 px of card plus a 6 px gap), and 118 px are kept for the
        // header, search row and footer. At h = 390 this gives 272 / 62 = 4 rows, and never fewer
        // than 1.
        return Math.max(1, (height - 118) / 62);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int h = Math.min(390, height - 20);
        int max = Math.max(0, filtered().size() - rows(h));
        // Each event moves exactly one row whatever its magnitude, and scrolling up lowers the
        // index. The result is clamped to 0..max. Any vertical scroll counts as handled, so the
        // parent sees only horizontal-only events.
        scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(scrollY)));
        return scrollY != 0 || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int w = Math.min(580, width - 20);
        int h = Math.min(390, height - 20);
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        ModernUi.backdrop(graphics, width, height);
        ModernUi.panel(
                graphics, left, top, w, h, title,
                UiLanguage.text(
                        "Поиск, фильтры и описание всех возможностей",
                        "Search, filter and inspect every modifier"
                )
        );

        List<Entry> list = filtered();
        int count = rows(h);
        // Clamped again because typing in the search box can shrink the list between scroll
        // events.
        scroll = Math.min(scroll, Math.max(0, list.size() - count));
        for (int i = 0; i < count && scroll + i < list.size(); i++) {
            Entry entry = list.get(scroll + i);
            int y = top + 72 + i * 62;
            // Dangerous beats positive. Types containing both words get a red card, and types with
            // neither get purple.
            int color = entry.types.contains(UiLanguage.text("опасный", "dangerous"))
                    ? ModernUi.RED
                    : entry.types.contains(UiLanguage.text("положительный", "positive"))
                    ? ModernUi.GREEN : ModernUi.PURPLE;
            ModernUi.card(graphics, left + 9, y, w - 18, 56, color);

            // A count suffix appears only for active entries. Disabled entries are drawn with grey
            // names.
            String active = entry.stacks > 0 ? "  ×" + entry.stacks : "";
            graphics.drawString(
                    font, entry.name + active, left + 19, y + 5,
                    entry.enabled ? 0xFFFFFFFF : 0xFF777777
            );
            graphics.drawString(font, "◆ " + entry.types, left + 19, y + 18, color);
            // The description wraps to the card's inner width, and only two lines fit the card.
            List<FormattedCharSequence> lines = font.split(Component.literal(entry.description), w - 40);
            for (int line = 0; line < Math.min(2, lines.size()); line++) {
                graphics.drawString(
                        font, lines.get(line), left + 19, y + 32 + line * 10, 0xFFB8C0D0
                );
            }
        }
        graphics.drawString(
                font,
                UiLanguage.text("Найдено: ", "Found: ") + list.size(),
                left + 12, top + h - 39, ModernUi.MUTED
        );
        // Called last so the search box and buttons draw over the cards.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
