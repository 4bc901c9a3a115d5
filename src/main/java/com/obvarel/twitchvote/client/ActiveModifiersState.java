/*
 * Holds the latest active-modifier list, received as tab-separated text, and replaces it whole on
 * each update. update stores an immutable snapshot with its timestamp. getEntries subtracts the
 * time elapsed since then from timed entries. The has-checks search the snapshot by exact name or
 * id.
 */
package com.obvarel.twitchvote.client;

import java.util.ArrayList;
import java.util.List;

public final class ActiveModifiersState {

    public record Entry(String name, int stacks, int seconds, boolean permanent, String id) { }

    private static List<Entry> entries = List.of();
    private static long updatedAtMillis;

    private ActiveModifiersState() { }

    public static void update(String data) {
        List<Entry> updated = new ArrayList<>();
        if (!data.isBlank()) {
            for (String row : data.split("\\n")) {
                // Rows need name, stacks and seconds, while the permanent flag and id are
                // optional. The flag defaults to seconds being 0. A malformed number drops the
                // row.
                String[] fields = row.split("\\t", 5);
                if (fields.length >= 3) {
                    try {
                        boolean permanent = fields.length >= 4 ? Boolean.parseBoolean(fields[3]) : Integer.parseInt(fields[2]) == 0;
                        updated.add(new Entry(fields[0], Integer.parseInt(fields[1]), Integer.parseInt(fields[2]),
                            permanent, fields.length >= 5 ? fields[4] : ""));
                    } catch (NumberFormatException ignored) { }
                }
            }
        }
        entries = List.copyOf(updated);
        updatedAtMillis = System.currentTimeMillis();
    }

    /**
     * Builds fresh entries on each call. Elapsed time is truncated to whole seconds, and remaining
     * time never goes below 0.
     */
    public static List<Entry> getEntries() {
        int elapsedSeconds = (int) ((System.currentTimeMillis() - updatedAtMillis) / 1000);
        return entries.stream()
            .map(entry -> new Entry(entry.name(), entry.stacks(),
                entry.seconds() > 0 ? Math.max(0, entry.seconds() - elapsedSeconds) : 0, entry.permanent(), entry.id()))
            .toList();
    }

    public static boolean hasModifier(String name) {
        return entries.stream().anyMatch(entry -> entry.name().equals(name));
    }

    public static boolean hasModifierId(String id) {
        return entries.stream().anyMatch(entry -> entry.id().equals(id));
    }
}
