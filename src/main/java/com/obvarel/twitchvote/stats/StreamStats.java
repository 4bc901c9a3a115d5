/*
 * Keeps a running tally of one voting session in static fields shared by every caller: vote counts
 * per voter, poll wins per effect and dangerous wins per effect, plus totals for polls, votes,
 * deaths and dangerous picks, and the peak number of active effects. `register` installs a death
 * listener, and `recordVote` and `recordPoll` feed the counters; deaths, polls and resets also
 * write the file right away. `load` wipes the state before reading the properties file in the
 * world root, so it must run before recording starts. `serialize` turns the state into one
 * tab-separated line of 13 fields.
 */
package com.obvarel.twitchvote.stats;

import com.obvarel.twitchvote.TwitchVoteMod;
import com.obvarel.twitchvote.config.ModConfig;
import com.obvarel.twitchvote.effect.EffectRegistry;
import com.obvarel.twitchvote.effect.ModifierType;
import com.obvarel.twitchvote.effect.WorldEffect;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/** Persistent analytics for one TwitchVote stream session/world. */
public final class StreamStats {
    private static final String SAVE_FILE = "twitchvote-stream-stats.properties";
    /**
     * Keys are cleaned usernames, so names that differ only by a tab, newline or '=' share one
     * count.
     */
    private static final Map<String, Integer> VOTERS = new HashMap<>();
    private static final Map<String, Integer> WINS = new HashMap<>();
    private static final Map<String, Integer> DANGEROUS_WINS = new HashMap<>();
    /**
     * Read only when a summary is built or the state is saved; it is reset by `reset` and `load`.
     */
    private static long startedAtMillis = System.currentTimeMillis();
    private static int polls;
    private static int votes;
    private static int deaths;
    private static int dangerousSelections;
    private static int maxSimultaneous;

    private StreamStats() {
    }

    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Counts player deaths only while at least one effect is active, then saves at once so
            // the count survives a crash.
            if (entity instanceof ServerPlayer player && EffectRegistry.getActiveDistinctCount() > 0) {
                deaths++;
                save(player.level().getServer());
            }
        });
    }

    /**
     * Does not save; new votes reach disk with the next poll, death or reset.
     */
    public static void recordVote(String username) {
        votes++;
        VOTERS.merge(clean(username), 1, Integer::sum);
    }

    /**
     * A null winner still counts as a poll but adds no win. The file is saved after every poll.
     */
    public static void recordPoll(MinecraftServer server, WorldEffect winner) {
        polls++;
        if (winner != null) {
            WINS.merge(winner.getId(), 1, Integer::sum);
            if (winner.getTypes().contains(ModifierType.DANGEROUS)) {
                dangerousSelections++;
                DANGEROUS_WINS.merge(winner.getId(), 1, Integer::sum);
            }
        }
        // Sampling here catches an effect that the winner has just made active.
        observeActive();
        save(server);
    }

    public static void observeActive() {
        maxSimultaneous = Math.max(maxSimultaneous, EffectRegistry.getActiveDistinctCount());
    }

    /**
     * Field order is start time, polls, votes, deaths, dangerous picks, peak active, active now,
     * top voter and count, favourite effect and count, dangerous favourite and count. Empty maps
     * give a fallback text and 0.
     */
    public static String serialize() {
        Map.Entry<String, Integer> topVoter = maxEntry(VOTERS);
        Map.Entry<String, Integer> favorite = maxEntry(WINS);
        Map.Entry<String, Integer> dangerous = maxEntry(DANGEROUS_WINS);
        return startedAtMillis + "\t" + polls + "\t" + votes + "\t" + deaths
                + "\t" + dangerousSelections + "\t" + maxSimultaneous
                + "\t" + EffectRegistry.getActiveDistinctCount()
                + "\t" + entryKey(topVoter, ModConfig.isEnglish() ? "No votes yet" : "Пока нет")
                + "\t" + entryValue(topVoter)
                + "\t" + effectName(favorite) + "\t" + entryValue(favorite)
                + "\t" + effectName(dangerous) + "\t" + entryValue(dangerous);
    }

    public static void reset(MinecraftServer server) {
        startedAtMillis = System.currentTimeMillis();
        // Chained assignment sets all four counters to 0.
        polls = votes = deaths = dangerousSelections = 0;
        // Seeded with the current count rather than 0, so effects still running after a reset
        // count toward the new peak.
        maxSimultaneous = EffectRegistry.getActiveDistinctCount();
        VOTERS.clear();
        WINS.clear();
        DANGEROUS_WINS.clear();
        save(server);
    }

    public static void load(MinecraftServer server) {
        // Clears first, so a missing or unreadable file leaves a fresh session instead of stale
        // values from another world.
        resetState();
        Path path = savePath(server);
        if (!Files.isRegularFile(path)) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(path)) {
            properties.load(input);
            // If the start time is missing or malformed, the load time is used instead.
            startedAtMillis = parseLong(properties, "startedAtMillis", System.currentTimeMillis());
            polls = parseInt(properties, "polls");
            votes = parseInt(properties, "votes");
            deaths = parseInt(properties, "deaths");
            dangerousSelections = parseInt(properties, "dangerousSelections");
            maxSimultaneous = parseInt(properties, "maxSimultaneous");
            loadMap(properties, "voter.", VOTERS);
            loadMap(properties, "win.", WINS);
            loadMap(properties, "dangerous.", DANGEROUS_WINS);
        } catch (IOException exception) {
            TwitchVoteMod.LOGGER.error("Не удалось загрузить статистику стрима", exception);
        }
    }

    public static void save(MinecraftServer server) {
        // With no server or no overworld there is no world folder to write to, so nothing is
        // written.
        if (server == null || server.overworld() == null) {
            return;
        }
        Properties properties = new Properties();
        properties.setProperty("startedAtMillis", Long.toString(startedAtMillis));
        properties.setProperty("polls", Integer.toString(polls));
        properties.setProperty("votes", Integer.toString(votes));
        properties.setProperty("deaths", Integer.toString(deaths));
        properties.setProperty("dangerousSelections", Integer.toString(dangerousSelections));
        properties.setProperty("maxSimultaneous", Integer.toString(maxSimultaneous));
        saveMap(properties, "voter.", VOTERS);
        saveMap(properties, "win.", WINS);
        saveMap(properties, "dangerous.", DANGEROUS_WINS);
        try {
            Path path = savePath(server);
            // Creates the world folder if needed so the first save does not fail.
            Files.createDirectories(path.getParent());
            try (OutputStream output = Files.newOutputStream(path)) {
                properties.store(output, "TwitchVote stream statistics");
            }
        } catch (IOException exception) {
            TwitchVoteMod.LOGGER.error("Не удалось сохранить статистику стрима", exception);
        }
    }

    private static String effectName(Map.Entry<String, Integer> entry) {
        if (entry == null) {
            return ModConfig.isEnglish() ? "None yet" : "Пока нет";
        }
        // Falls back to the raw id when the effect is no longer registered.
        return EffectRegistry.getById(entry.getKey())
                .map(WorldEffect::getLocalizedDisplayName)
                .orElse(entry.getKey());
    }

    /**
     * Highest count wins. A tie goes to the key that sorts last, so for {amy=3, bob=3} the result
     * is bob. An empty map gives null.
     */
    private static Map.Entry<String, Integer> maxEntry(Map<String, Integer> values) {
        return values.entrySet().stream()
                .max(Map.Entry.<String, Integer>comparingByValue().thenComparing(Map.Entry::getKey))
                .orElse(null);
    }

    private static String entryKey(Map.Entry<String, Integer> entry, String fallback) {
        return entry == null ? fallback : entry.getKey();
    }

    private static int entryValue(Map.Entry<String, Integer> entry) {
        return entry == null ? 0 : entry.getValue();
    }

    /**
     * Unlike `reset`, sets the peak to 0 and does not save, because `load` fills the values in
     * right after.
     */
    private static void resetState() {
        startedAtMillis = System.currentTimeMillis();
        polls = votes = deaths = dangerousSelections = maxSimultaneous = 0;
        VOTERS.clear();
        WINS.clear();
        DANGEROUS_WINS.clear();
    }

    private static void loadMap(Properties properties, String prefix, Map<String, Integer> target) {
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                // Strips the prefix, so "voter.alice=4" becomes alice→4. Negative counts become 0.
                target.put(key.substring(prefix.length()), Math.max(0, parseInt(properties, key)));
            }
        }
    }

    private static void saveMap(Properties properties, String prefix, Map<String, Integer> source) {
        source.forEach((key, value) -> properties.setProperty(
                prefix + clean(key),
                Integer.toString(value)
        ));
    }

    private static int parseInt(Properties properties, String key) {
        try {
            // A missing key reads as "0", and negative values are clamped to 0, so "-5" gives 0
            // and "abc" gives 0.
            return Math.max(0, Integer.parseInt(properties.getProperty(key, "0")));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    private static long parseLong(Properties properties, String key, long fallback) {
        try {
            return Long.parseLong(properties.getProperty(key, Long.toString(fallback)));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static String clean(String value) {
        // Removes the characters that would split a field in the tab-separated summary or a
        // properties line. Null becomes "".
        return value == null ? "" : value.replace("\t", "").replace("\n", "").replace("=", "");
    }

    private static Path savePath(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve(SAVE_FILE);
    }
}
