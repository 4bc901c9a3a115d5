/*
 * Keeps the mod's vote, HUD, language and per-modifier settings in static fields that are backed
 * by a properties file in the Fabric config directory. load creates a default file when none
 * exists and reads it. It hands the Twitch keys to TwitchConfig and fills the other fields, using
 * defaults for missing or bad values. The setters check ranges, change the in-memory value and
 * then persist it through updateConfig. updateConfig rereads the file, edits only the keys it is
 * given and writes the file back, so keys it does not touch survive each save.
 */
package com.obvarel.twitchvote.config;

import com.obvarel.twitchvote.TwitchVoteMod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;

public final class ModConfig {
	private static final String CONFIG_FILE_NAME = "obvarel-mode-vote.properties";

	/**
	 * These initial values match the defaults that createDefaultConfig writes and that load falls
	 * back to, so they apply until a load succeeds.
	 */
	private static int voteDurationSeconds = 30;
	private static int voteIntervalSeconds = 300;
	private static boolean oneUserOneVote = true;
	private static boolean testMode = false;
	private static int hudScalePercent = 100;
	private static boolean compactVoteHud = false;
	private static String language = "ru";
	private static boolean blockIncompatibleModifiers = true;
	/**
	 * Per-modifier maps are keyed by modifier id. An id missing from a map falls back to the
	 * default chosen by the matching getter, so an unlisted modifier counts as enabled with weight
	 * 1.
	 */
	private static final Map<String, Boolean> modifierEnabled = new HashMap<>();
	private static final Map<String, Integer> modifierWeight = new HashMap<>();
	private static final Map<String, Integer> modifierMaxStacks = new HashMap<>();
	private static final Map<String, Integer> modifierDurationSeconds = new HashMap<>();

	private ModConfig() {
	}

	/**
	 * TwitchConfig.load runs before validate, so the logged warnings describe the file just read.
	 * If creating or reading the file throws IOException, nothing is assigned and every field
	 * keeps the value it already held.
	 */
	public static void load() {
		Path path = getConfigPath();

		try {
			// Only a missing file is replaced. An existing file with missing keys is left as it
			// is, and the parse helpers supply the defaults.
			if (!Files.exists(path)) {
				createDefaultConfig(path);
			}

			Properties properties = new Properties();

			try (InputStream input = Files.newInputStream(path)) {
				properties.load(input);
			}

			TwitchConfig.load(properties);
			voteDurationSeconds = parseInt(properties, "vote.durationSeconds", 30);
			voteIntervalSeconds = parseInt(properties, "vote.intervalSeconds", 300);
			oneUserOneVote = parseBoolean(properties, "vote.oneUserOneVote", true);
			testMode = parseBoolean(properties, "vote.testMode", false);
			hudScalePercent = parseInt(properties, "hud.scalePercent", 100);
			compactVoteHud = parseBoolean(properties, "hud.compactVote", false);
			language = normalizeLanguage(properties.getProperty("ui.language", "ru"));
			blockIncompatibleModifiers = parseBoolean(properties, "modifier.blockIncompatible", true);
			loadModifierSettings(properties);

			TwitchVoteMod.LOGGER.info("Конфиг загружен: {}", path.toAbsolutePath());
			TwitchConfig.validate();
		} catch (IOException exception) {
			TwitchVoteMod.LOGGER.error("Не удалось загрузить конфиг", exception);
		}
	}

	public static Path getConfigPath() {
		return FabricLoader.getInstance()
				.getConfigDir()
				.resolve(CONFIG_FILE_NAME);
	}

	public static int getVoteDurationSeconds() {
		return voteDurationSeconds;
	}

	public static int getVoteIntervalSeconds() {
		return voteIntervalSeconds;
	}

	public static boolean isOneUserOneVote() {
		return oneUserOneVote;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static int getHudScalePercent() {
		return hudScalePercent;
	}

	public static boolean isCompactVoteHud() {
		return compactVoteHud;
	}

	public static String getLanguage() {
		return language;
	}

	public static boolean isEnglish() {
		return "en".equals(language);
	}

	public static boolean isModifierEnabled(String id) {
		return modifierEnabled.getOrDefault(id, true);
	}

	/**
	 * The weight is clamped to at least 1 even when the file holds 0 or a negative number:
	 * weight=-3 reads as 1.
	 */
	public static int getModifierWeight(String id) {
		return Math.max(1, modifierWeight.getOrDefault(id, 1));
	}

	/**
	 * The caller supplies the default for unknown ids, and the result is still at least 1. The
	 * duration getter below allows 0 and turns negatives into 0.
	 */
	public static int getModifierMaxStacks(String id, int defaultValue) {
		return Math.max(1, modifierMaxStacks.getOrDefault(id, defaultValue));
	}

	public static int getModifierDurationSeconds(String id, int defaultValue) {
		return Math.max(0, modifierDurationSeconds.getOrDefault(id, defaultValue));
	}

	public static boolean blockIncompatibleModifiers() {
		return blockIncompatibleModifiers;
	}

	// Each row: id<TAB>enabled<TAB>weight<TAB>maxStacks<TAB>durationSeconds
	public static boolean setModifierSettings(String serialized, boolean block) {
		// Rows are parsed into staging maps first. A bad row, a non-numeric field, blank input, or
		// a set with no enabled modifier returns false and leaves the current settings untouched.
		Map<String, Boolean> enabled = new HashMap<>();
		Map<String, Integer> weight = new HashMap<>();
		Map<String, Integer> maxStacks = new HashMap<>();
		Map<String, Integer> duration = new HashMap<>();
		try {
			for (String row : serialized.split("\\n")) {
				if (!row.isBlank()) {
					// The limit of 5 keeps any extra tabs inside the last field, which then fails
					// Integer.parseInt and rejects the whole input. A row with fewer fields, or an
					// id outside lowercase letters, digits and underscore, is also rejected. A
					// later row with the same id overwrites an earlier one.
					String[] fields = row.split("\\t", 5);
					if (fields.length != 5 || !fields[0].matches("[a-z0-9_]+")) {
						return false;
					}
					enabled.put(fields[0], Boolean.parseBoolean(fields[1]));
					// Numbers are clamped rather than rejected: weight to 1..100, stacks to 1..99
					// and duration to 0..86400 seconds. For example, the row
					// "fast_run\ttrue\t250\t0\t-5" stores weight 100, maxStacks 1 and duration 0.
					weight.put(fields[0], Math.max(1, Math.min(100, Integer.parseInt(fields[2]))));
					maxStacks.put(fields[0], Math.max(1, Math.min(99, Integer.parseInt(fields[3]))));
					duration.put(fields[0], Math.max(0, Math.min(24 * 60 * 60, Integer.parseInt(fields[4]))));
				}
			}
		} catch (NumberFormatException exception) {
			return false;
		}
		if (enabled.isEmpty() || enabled.values().stream().noneMatch(Boolean::booleanValue)) {
			return false;
		}
		// The in-memory maps and flag are replaced before the file is written. If the write fails,
		// the method returns false but the new values stay in effect until the next load.
		modifierEnabled.clear();
		modifierEnabled.putAll(enabled);
		modifierWeight.clear();
		modifierWeight.putAll(weight);
		modifierMaxStacks.clear();
		modifierMaxStacks.putAll(maxStacks);
		modifierDurationSeconds.clear();
		modifierDurationSeconds.putAll(duration);
		blockIncompatibleModifiers = block;
		return updateConfig(properties -> {
			// Every per-modifier key is removed, so ids absent from the new set lose their stored
			// settings. Then four keys are written per id; all four maps were filled from the same
			// rows.
			properties.keySet().removeIf(key -> key.toString().startsWith("modifier.")
					&& !key.toString().equals("modifier.blockIncompatible"));
			properties.setProperty("modifier.blockIncompatible", Boolean.toString(blockIncompatibleModifiers));
			for (String id : modifierEnabled.keySet()) {
				String prefix = "modifier." + id + ".";
				properties.setProperty(prefix + "enabled", Boolean.toString(modifierEnabled.get(id)));
				properties.setProperty(prefix + "weight", Integer.toString(modifierWeight.getOrDefault(id, 1)));
				properties.setProperty(prefix + "maxStacks", Integer.toString(modifierMaxStacks.getOrDefault(id, 1)));
				properties.setProperty(prefix + "durationSeconds",
						Integer.toString(modifierDurationSeconds.getOrDefault(id, 0)));
			}
		});
	}

	/**
	 * The accepted range is 50..200, and a value outside it changes nothing.
	 */
	public static boolean setHudScalePercent(int value) {
		if (value < 50 || value > 200) {
			return false;
		}
		hudScalePercent = value;

		return saveNumber("hud.scalePercent", value);
	}

	public static boolean setVoteSettings(int duration, int interval, int scale, String channel, boolean compactHud,
			String selectedLanguage) {
		// All arguments are checked before any is assigned. The channel must be 1 to 25 letters,
		// digits or underscores after trimming, so a leading '#' is refused. The language is not
		// checked: anything but "en" becomes "ru".
		if (duration < 5 || duration > 3600 || interval < 10 || interval > 86400 || scale < 50 || scale > 200
				|| channel == null || !channel.trim().matches("[a-zA-Z0-9_]{1,25}")) {
			return false;
		}
		voteDurationSeconds = duration;
		voteIntervalSeconds = interval;
		hudScalePercent = scale;
		compactVoteHud = compactHud;
		language = normalizeLanguage(selectedLanguage);
		// setChannel trims and lowercases the channel, so "MyChannel " is stored and saved as
		// "mychannel".
		TwitchConfig.setChannel(channel);
		return saveSettings();
	}

	public static boolean setVoteDurationSeconds(int value) {
		if (value < 5 || value > 3600) {
			return false;
		}
		voteDurationSeconds = value;
		return saveNumber("vote.durationSeconds", value);
	}

	public static boolean setVoteIntervalSeconds(int value) {
		if (value < 10 || value > 86400) {
			return false;
		}
		voteIntervalSeconds = value;
		return saveNumber("vote.intervalSeconds", value);
	}

	private static void createDefaultConfig(Path path) throws IOException {
		// Creates the config directory if it is missing. The written keys mirror the field
		// defaults, so a fresh file loads to the same values.
		Files.createDirectories(path.getParent());

		Properties properties = new Properties();
		properties.setProperty("twitch.enabled", "true");
		properties.setProperty("twitch.channel", "example_streamer");
		properties.setProperty("twitch.oauthToken", "");
		properties.setProperty("twitch.refreshToken", "");
		properties.setProperty("twitch.tokenExpiresAt", "0");
		properties.setProperty("twitch.username", "");
		properties.setProperty("vote.durationSeconds", "30");
		properties.setProperty("vote.intervalSeconds", "300");
		properties.setProperty("vote.oneUserOneVote", "true");
		properties.setProperty("vote.testMode", "false");
		properties.setProperty("hud.scalePercent", "100");
		properties.setProperty("hud.compactVote", "false");
		properties.setProperty("ui.language", "ru");
		properties.setProperty("modifier.blockIncompatible", "true");

		try (OutputStream output = Files.newOutputStream(path)) {
			properties.store(output, "Twitch Vote Mod configuration");
		}

		TwitchVoteMod.LOGGER.info("Создан конфиг по умолчанию: {}", path.toAbsolutePath());
	}

	/**
	 * The match is case-insensitive. Null or any value other than "en" yields "ru".
	 */
	private static String normalizeLanguage(String value) {
		return "en".equalsIgnoreCase(value) ? "en" : "ru";
	}

	/**
	 * Missing, blank or non-numeric values return the default, and only the non-numeric case logs
	 * a warning. Whitespace is trimmed, so " 45 " reads as 45. Nothing checks the range here.
	 */
	private static int parseInt(Properties properties, String key, int defaultValue) {
		String value = properties.getProperty(key);

		if (value == null || value.isBlank()) {
			return defaultValue;
		}

		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException exception) {
			TwitchVoteMod.LOGGER.warn("Некорректное значение {}={}, используется {}", key, value, defaultValue);
			return defaultValue;
		}
	}

	/**
	 * No warning is logged: any non-blank text other than "true" in any case reads as false, so
	 * "yes" gives false.
	 */
	private static boolean parseBoolean(Properties properties, String key, boolean defaultValue) {
		String value = properties.getProperty(key);

		if (value == null || value.isBlank()) {
			return defaultValue;
		}

		return Boolean.parseBoolean(value.trim());
	}

	private static void loadModifierSettings(Properties properties) {
		// All four maps are cleared first, so ids removed from the file do not linger from an
		// earlier load.
		modifierEnabled.clear();
		modifierWeight.clear();
		modifierMaxStacks.clear();
		modifierDurationSeconds.clear();
		for (String key : properties.stringPropertyNames()) {
			if (!key.startsWith("modifier.") || key.equals("modifier.blockIncompatible")) {
				continue;
			}
			String remainder = key.substring("modifier.".length());
			// Splitting at the last dot reads "modifier.a.b.weight" as id "a.b" and field
			// "weight". A key with no dot after the prefix, or with an empty id, is skipped, and
			// unknown field names match no case.
			int separator = remainder.lastIndexOf('.');
			if (separator <= 0) {
				continue;
			}
			String id = remainder.substring(0, separator);
			String field = remainder.substring(separator + 1);
			switch (field) {
				case "enabled" -> modifierEnabled.put(id, Boolean.parseBoolean(properties.getProperty(key)));
				case "weight" -> modifierWeight.put(id, parseInt(properties, key, 1));
				case "maxStacks" -> modifierMaxStacks.put(id, parseInt(properties, key, 1));
				case "durationSeconds" -> modifierDurationSeconds.put(id, parseInt(properties, key, 0));
			}
		}
	}

	private static boolean saveNumber(String key, int value) {
		return updateConfig(properties -> properties.setProperty(key, Integer.toString(value)));
	}

	/**
	 * Writes the vote and HUD settings together with every Twitch field that TwitchConfig
	 * currently holds.
	 */
	private static boolean saveSettings() {
		return updateConfig(properties -> {
			properties.setProperty("vote.durationSeconds", Integer.toString(voteDurationSeconds));
			properties.setProperty("vote.intervalSeconds", Integer.toString(voteIntervalSeconds));
			properties.setProperty("hud.scalePercent", Integer.toString(hudScalePercent));
			properties.setProperty("hud.compactVote", Boolean.toString(compactVoteHud));
			properties.setProperty("ui.language", language);
			properties.setProperty("twitch.channel", TwitchConfig.getChannel());
			properties.setProperty("twitch.username", TwitchConfig.getUsername());
			properties.setProperty("twitch.oauthToken", TwitchConfig.getOAuthToken());
			properties.setProperty("twitch.refreshToken", TwitchConfig.getRefreshToken());
			properties.setProperty("twitch.tokenExpiresAt", Long.toString(TwitchConfig.getTokenExpiresAt()));
		});
	}

	/**
	 * Writes only the four session keys, using the values TwitchConfig holds at the time of the
	 * call. The channel and vote keys in the file are left as they are.
	 */
	public static boolean saveTwitchOAuthSession() {
		return updateConfig(properties -> {
			properties.setProperty("twitch.username", TwitchConfig.getUsername());
			properties.setProperty("twitch.oauthToken", TwitchConfig.getOAuthToken());
			properties.setProperty("twitch.refreshToken", TwitchConfig.getRefreshToken());
			properties.setProperty("twitch.tokenExpiresAt", Long.toString(TwitchConfig.getTokenExpiresAt()));
		});
	}

	/**
	 * The file must already exist, because a missing file throws from newInputStream and the
	 * method returns false. Properties.store rewrites the whole file under its own header, so key
	 * order and hand-written comments are not kept.
	 */
	private static boolean updateConfig(Consumer<Properties> update) {
		Path path = getConfigPath();
		try {
			Properties properties = new Properties();
			try (InputStream input = Files.newInputStream(path)) {
				properties.load(input);
			}
			update.accept(properties);
			try (OutputStream output = Files.newOutputStream(path)) {
				properties.store(output, "Twitch Vote Mod configuration");
			}
			return true;
		} catch (IOException exception) {
			TwitchVoteMod.LOGGER.error("Не удалось сохранить настройку {}", "настройки", exception);
			return false;
		}
	}
}
