/*
 * Shows a scrollable, searchable list of active modifiers parsed from a tab-separated text block
 * given to the constructor, plus a button that sends a clear-modifiers packet after confirmation.
 * The constructor parses and sorts entries once. init places the search box and buttons. Each
 * render re-filters by the search text, clamps the scroll offset and draws the visible rows as
 * cards. init, render and visibleRows compute the panel size with the same formula, so they must
 * change together. Timed entries count down locally from the screen's creation time rather than
 * from fresh data.
 */
package com.obvarel.twitchvote.client;

import com.obvarel.twitchvote.network.ClearModifiersPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ActiveModifiersScreen extends Screen {

    /**
     * One parsed row. Stacks and seconds are required integers, while id, types and permanent are
     * optional. Seconds of zero or less is drawn as unlimited.
     */
    private record ModifierEntry(String name, String description, int stacks, int seconds, String id, String types, boolean permanent) { }

    private final List<ModifierEntry> modifiers = new ArrayList<>();
    private EditBox searchBox;
    private int scrollOffset;
    /**
     * Origin for the local countdown in drawEntry. It is fixed once, when the screen object is
     * built.
     */
    private final long openedAtMillis = System.currentTimeMillis();

    /**
     * Icons chosen by id hash for ids that iconFor has no explicit case for.
     */
    private static final Item[] FALLBACK_ICONS = {
        Items.NETHER_STAR, Items.REDSTONE, Items.BLAZE_POWDER, Items.ENDER_EYE,
        Items.ENCHANTED_BOOK, Items.GOLDEN_APPLE, Items.DIAMOND, Items.POTION
    };

    /**
     * Expects newline-separated rows of tab-separated fields: name, description, stacks and
     * seconds, then optionally id, types and a permanent flag. Rows with fewer than four fields,
     * or with a non-integer stacks or seconds, are dropped silently. Without the flag, an entry is
     * permanent exactly when seconds is 0. The split limit of 7 keeps any extra tabs inside the
     * seventh field.
     */
    public ActiveModifiersScreen(String data) {
        super(Component.literal(UiLanguage.text("Активные модификаторы", "Active modifiers")));
        if (!data.isBlank()) {
            for (String row : data.split("\\n")) {
                String[] fields = row.split("\\t", 7);
                if (fields.length >= 4) {
                    try {
                        modifiers.add(new ModifierEntry(fields[0], fields[1],
                            Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
                            fields.length > 4 ? fields[4] : "", fields.length > 5 ? fields[5] : "",
                            fields.length > 6 ? Boolean.parseBoolean(fields[6]) : Integer.parseInt(fields[3]) == 0));
                    } catch (NumberFormatException ignored) { }
                }
            }
        }
        // Sorts dangerous entries first, then temporary, then permanent, then by name. Each key
        // maps a match to false, which sorts before true. The type checks are substring tests on
        // the raw types text.
        modifiers.sort(Comparator
            .comparing((ModifierEntry entry) -> !entry.types().contains("опасный") && !entry.types().contains("dangerous"))
            .thenComparing(entry -> !entry.types().contains("временный") && !entry.types().contains("temporary"))
            .thenComparing(entry -> !entry.permanent())
            .thenComparing(ModifierEntry::name));
    }

    @Override
    protected void init() {
        // The panel is at most 500 by 330 pixels and keeps at least a 10-pixel margin on each
        // side, matching the panel drawn in render.
        int panelWidth = Math.min(500, this.width - 20);
        int panelHeight = Math.min(330, this.height - 20);
        int left = (this.width - panelWidth) / 2;
        int top = (this.height - panelHeight) / 2;
        searchBox = addRenderableWidget(new EditBox(this.font, left + 14, top + 43, panelWidth - 28, 20, Component.literal("Поиск")));
        searchBox.setHint(Component.literal(UiLanguage.text("Поиск по названию или описанию…", "Search by name or description…")));
        searchBox.setMaxLength(50);
        // Both buttons are 124 wide. The first ends 10 pixels left of centre and the second starts
        // 10 pixels right of it, leaving a 20-pixel gap around the middle.
        addRenderableWidget(ModernUi.primary(left + panelWidth / 2 - 134, top + panelHeight - 29, 124, 20,
            Component.literal("ОК"), this::onClose));
        addRenderableWidget(ModernUi.danger(left + panelWidth / 2 + 10, top + panelHeight - 29, 124, 20,
            Component.literal(UiLanguage.text("ОЧИСТИТЬ", "CLEAR ALL")), this::confirmClear));
    }

    /**
     * Replaces this screen with a confirmation dialog. Confirming sends the clear packet and
     * closes the screen. Cancelling reopens this same instance, so its parsed entries and
     * countdown origin are kept.
     */
    private void confirmClear() {
        if (this.minecraft == null) return;
        this.minecraft.setScreen(new ModernConfirmScreen(confirmed -> {
            if (confirmed) {
                ClientPlayNetworking.send(new ClearModifiersPayload());
                this.minecraft.setScreen(null);
            } else this.minecraft.setScreen(this);
        }, Component.literal(UiLanguage.text("Очистить все модификаторы?", "Clear all modifiers?")),
        Component.literal(UiLanguage.text("Будут удалены все постоянные и временные эффекты.", "All permanent and temporary effects will be removed.")),
        Component.literal(UiLanguage.text("Очистить", "Clear")), Component.literal(UiLanguage.text("Отмена", "Cancel"))));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Matches the trimmed query case-insensitively as a substring of name, description or types.
     * An empty query returns the backing list itself, not a copy. searchBox is still null before
     * init runs.
     */
    private List<ModifierEntry> filteredEntries() {
        String query = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) return modifiers;
        return modifiers.stream().filter(entry -> entry.name().toLowerCase(Locale.ROOT).contains(query)
            || entry.description().toLowerCase(Locale.ROOT).contains(query)
            || entry.types().toLowerCase(Locale.ROOT).contains(query)).toList();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        List<ModifierEntry> entries = filteredEntries();
        int maxScroll = Math.max(0, entries.size() - visibleRows());
        // Horizontal-only scrolling falls through to the default handling.
        if (verticalAmount != 0) {
            // Each wheel event moves exactly one row whatever its magnitude, and a positive amount
            // lowers the offset. The result is clamped to 0..maxScroll; for example, 10 entries
            // with 5 visible rows allow offsets 0 to 5.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) Math.signum(verticalAmount)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        int panelWidth = Math.min(500, this.width - 20);
        int panelHeight = Math.min(330, this.height - 20);
        int left = (this.width - panelWidth) / 2;
        int top = (this.height - panelHeight) / 2;
        ModernUi.backdrop(graphics, this.width, this.height);
        ModernUi.panel(graphics, left, top, panelWidth, panelHeight, this.title,
            UiLanguage.text("Все эффекты, действующие прямо сейчас", "Everything currently affecting the game"));
        List<ModifierEntry> entries = filteredEntries();
        int visibleRows = visibleRows();
        int maxScroll = Math.max(0, entries.size() - visibleRows);
        // The filter may have shrunk since the last scroll, so the offset is clamped again before
        // indexing. For example, offset 4 with 3 matches and 5 rows becomes 0.
        scrollOffset = Math.min(scrollOffset, maxScroll);
        if (entries.isEmpty()) {
            // Separates an empty modifier list from a search that matched nothing.
            graphics.drawCenteredString(this.font, modifiers.isEmpty()
                ? UiLanguage.text("Нет активных модификаторов", "No active modifiers")
                : UiLanguage.text("Ничего не найдено", "Nothing found"), this.width / 2, top + 102, ModernUi.MUTED);
        }
        for (int index = 0; index < visibleRows && index + scrollOffset < entries.size(); index++) {
            // Rows sit 40 pixels apart, starting 70 pixels below the panel top.
            drawEntry(graphics, entries.get(index + scrollOffset), left + 12, top + 70 + index * 40, panelWidth - 27, index + scrollOffset);
        }
        // Cards are 36 high, so the track covers every row but drops the trailing 4-pixel gap.
        int listHeight = visibleRows * 40 - 4;
        if (maxScroll > 0) drawScrollbar(graphics, left + panelWidth - 10, top + 70, listHeight, maxScroll);
        // The count is of filtered entries, so it changes while searching.
        graphics.drawString(this.font, UiLanguage.text("Активно: ", "Active: ") + entries.size() + UiLanguage.text(" • колесо мыши — прокрутка", " • mouse wheel to scroll"), left + 14, top + panelHeight - 43, ModernUi.MUTED, false);
        // Drawn last so the search box and buttons appear over the panel.
        super.render(graphics, mouseX, mouseY, delta);
    }

    private int visibleRows() {
        int panelHeight = Math.min(330, this.height - 20);
        // Rows left after 117 pixels of header, search box and footer, in 40-pixel steps, and
        // never fewer than one. For example, panel height 330 gives (330 - 117) / 40 = 5 rows.
        return Math.max(1, (panelHeight - 117) / 40);
    }

    private void drawEntry(GuiGraphics graphics, ModifierEntry entry, int left, int top, int entryWidth, int absoluteIndex) {
        int color = typeColor(entry.types());
        ModernUi.card(graphics, left, top, entryWidth, 36, color);
        graphics.renderItem(iconFor(entry.id()), left + 8, top + 9);
        // Remaining time counts down from the moment the screen was opened
        int liveSeconds = entry.seconds() > 0 ? Math.max(0, entry.seconds() - (int) ((System.currentTimeMillis() - openedAtMillis) / 1000)) : 0;
        // Timed entries show stacks and remaining m:ss; the others show an infinity sign.
        String suffix = " ×" + entry.stacks() + (entry.seconds() > 0 ? ("  " + formatTime(liveSeconds)) : "  ∞");
        graphics.drawString(this.font, entry.name() + suffix, left + 30, top + 5, color, true);
        drawTypeTags(graphics, entry.types(), left + entryWidth - 10, top + 5);
        // Leaves room for the icon column on the left plus a margin.
        String description = ellipsize(entry.description(), entryWidth - 54);
        graphics.drawString(this.font, description, left + 30, top + 20, 0xFFE0E0E0, false);
    }

    private void drawScrollbar(GuiGraphics graphics, int x, int y, int height, int maxScroll) {
        graphics.fill(x, y, x + 3, y + height, 0xFF3B4050);
        // Requires maxScroll > 0, since it is the divisor below. The thumb shrinks as the range
        // grows but stays at least 22 pixels, and the offset maps linearly onto the track. For
        // example, height 196 with maxScroll 5 gives a thumb of 196*5/10 = 98, and offset 5 puts
        // it at y + 98, flush with the bottom.
        int thumbHeight = Math.max(22, height * 5 / (maxScroll + 5));
        int thumbY = y + (height - thumbHeight) * scrollOffset / maxScroll;
        graphics.fill(x, thumbY, x + 3, thumbY + thumbHeight, 0xFFFF8C2B);
    }

    private String ellipsize(String text, int maxWidth) {
        // Removes one character at a time until the text plus the ellipsis fits. If even one
        // character is too wide, only the ellipsis remains.
        if (this.font.width(text) <= maxWidth) return text;
        String value = text;
        while (!value.isEmpty() && this.font.width(value + "…") > maxWidth) value = value.substring(0, value.length() - 1);
        return value + "…";
    }

    private static String formatTime(int seconds) {
        // For example, 125 seconds becomes 2:05.
        return "%d:%02d".formatted(seconds / 60, seconds % 60);
    }

    private static int typeColor(String types) {
        // The first match wins, in the order dangerous, temporary, positive, negative. Anything
        // else gets the purple default.
        if (types.contains("опасный") || types.contains("dangerous")) return 0xFFFF6B6B;
        if (types.contains("временный") || types.contains("temporary")) return 0xFFFFD166;
        if (types.contains("положительный") || types.contains("positive")) return 0xFF67E480;
        if (types.contains("отрицательный") || types.contains("negative")) return 0xFFFF8C7A;
        return 0xFFC77DFF;
    }

    /**
     * Draws comma-separated tags right-aligned, walking from the last tag leftward with a 7-pixel
     * gap. It stops after drawing a tag once the running edge drops below 175 plus half that tag's
     * width. The tag that crosses the limit is still drawn.
     */
    private void drawTypeTags(GuiGraphics graphics, String types, int right, int y) {
        String[] labels = types.split(",");
        for (int index = labels.length - 1; index >= 0; index--) {
            String label = labels[index].trim();
            int width = this.font.width(label);
            right -= width;
            graphics.drawString(this.font, label, right, y, labelColor(label), false);
            right -= 7;
            if (right < (width / 2) + 175) break;
        }
    }

    private static int labelColor(String label) {
        // Exact match on the trimmed tag; unknown tags are drawn white.
        return switch (label) {
            case "опасный", "dangerous" -> 0xFFFF8C2B;
            case "временный", "temporary" -> 0xFFFFD166;
            case "постоянный", "permanent" -> 0xFFB7C0CE;
            case "положительный", "positive" -> 0xFF67E480;
            case "отрицательный", "negative" -> 0xFFFF6B6B;
            case "хаотический", "chaotic" -> 0xFFC77DFF;
            case "предметный", "item" -> 0xFF72C7FF;
            default -> 0xFFFFFFFF;
        };
    }

    private static ItemStack iconFor(String id) {
        Item item = switch (id) {
            case "apple_creeper" -> Items.APPLE;
            case "tnt_rain", "builder_bombs", "creeper_player" -> Items.TNT;
            case "vegetable_rain", "burmaldaiac_carrot" -> Items.CARROT;
            case "living_sword", "golem_sword" -> Items.IRON_SWORD;
            case "chicken_descent" -> Items.FEATHER;
            case "wide_mining_pickaxe" -> Items.WOODEN_PICKAXE;
            case "instability_totem", "guardian_angel", "last_chance" -> Items.TOTEM_OF_UNDYING;
            case "time_stop", "time_burst" -> Items.CLOCK;
            case "meow_mode", "ghost_sounds", "random_voice" -> Items.NOTE_BLOCK;
            case "meteor_rain" -> Items.RAW_IRON;
            case "abyss_contract" -> Items.LAVA_BUCKET;
            case "alchemical_metabolism" -> Items.POTION;
            case "suspicious_diamond" -> Items.DIAMOND;
            case "diamond_blade_field" -> Items.DIAMOND_SWORD;
            case "thief_goose" -> Items.FEATHER;
            case "accelerated_era" -> Items.CLOCK;
            // Any other id, including an empty one, picks a fallback by hash. floorMod keeps the
            // index non-negative for negative hash codes, and a given id always gets the same
            // icon.
            default -> FALLBACK_ICONS[Math.floorMod(id.hashCode(), FALLBACK_ICONS.length)];
        };
        return new ItemStack(item);
    }
}
