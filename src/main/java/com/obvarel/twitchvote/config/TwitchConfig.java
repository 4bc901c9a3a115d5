/*
 * Holds the Twitch channel settings and the OAuth session as static state. ModConfig.load fills
 * this state from the properties file through the package-private load and then calls validate,
 * which only logs. ModConfig's save methods read the state back through the getters to write the
 * file. The access token is kept without an "oauth:" prefix.
 */
package com.obvarel.twitchvote.config;

import com.obvarel.twitchvote.TwitchVoteMod;

import java.util.Properties;

public final class TwitchConfig {
	private static boolean enabled = true;
	private static String channel = "example_streamer";
	private static String oauthToken = "";
	private static String refreshToken = "";
	private static long tokenExpiresAt = 0L;
	private static String username = "";

	private TwitchConfig() {
	}

	static void load(Properties properties) {
		// Missing keys fall back to the same defaults as the fields. An expiry that cannot be
		// parsed becomes 0 instead of aborting the load.
		enabled = Boolean.parseBoolean(properties.getProperty("twitch.enabled", "true").trim());
		channel = properties.getProperty("twitch.channel", "example_streamer").trim();
		oauthToken = normalizeToken(properties.getProperty("twitch.oauthToken", "").trim());
		refreshToken = properties.getProperty("twitch.refreshToken", "").trim();
		try {
			tokenExpiresAt = Long.parseLong(properties.getProperty("twitch.tokenExpiresAt", "0").trim());
		} catch (NumberFormatException ignored) {
			tokenExpiresAt = 0L;
		}
		username = properties.getProperty("twitch.username", "").trim();
	}

	public static void validate() {
		if (!enabled) {
			TwitchVoteMod.LOGGER.info("Twitch отключён в конфиге (twitch.enabled=false)");
			return;
		}

		if (channel.isBlank()) {
			TwitchVoteMod.LOGGER.error("Twitch: канал не указан (twitch.channel пустой)");
		}

		if (oauthToken.isBlank()) {
			TwitchVoteMod.LOGGER.warn("Twitch: OAuth-токен не указан. Подключение к чату будет пропущено.");
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static String getChannel() {
		return channel;
	}

	static void setChannel(String value) {
		// Removes every '#', so "#MyChan" becomes "mychan".
		channel = value.trim().toLowerCase().replace("#", "");
	}

	/**
	 * newUsername must be non-null. A null or blank token keeps the previous one, so the name can
	 * change on its own.
	 */
	static void setCredentials(String newUsername, String newOauthToken) {
		username = newUsername.trim().toLowerCase();
		if (newOauthToken != null && !newOauthToken.isBlank()) {
			oauthToken = normalizeToken(newOauthToken.trim());
		}
	}

	/**
	 * Synchronized together with clearOAuthSession, but the getters are not synchronized. A null
	 * refresh token becomes empty, and a negative expiry becomes 0.
	 */
	public static synchronized void setOAuthSession(
		String newUsername,
		String newAccessToken,
		String newRefreshToken,
		long newTokenExpiresAt
	) {
		username = newUsername.trim().toLowerCase();
		oauthToken = normalizeToken(newAccessToken.trim());
		refreshToken = newRefreshToken == null ? "" : newRefreshToken.trim();
		tokenExpiresAt = Math.max(0L, newTokenExpiresAt);
	}

	public static synchronized void clearOAuthSession() {
		username = "";
		oauthToken = "";
		refreshToken = "";
		tokenExpiresAt = 0L;
	}

	public static String getOAuthToken() {
		return oauthToken;
	}

	public static String getUsername() {
		return username;
	}

	public static String getRefreshToken() {
		return refreshToken;
	}

	public static long getTokenExpiresAt() {
		return tokenExpiresAt;
	}

	public static boolean hasAuthorizedAccount() {
		return !username.isBlank() && !oauthToken.isBlank();
	}

	/**
	 * Requires the integration to be enabled and both a channel and a token to be present, while
	 * the username is not checked.
	 */
	public static boolean canConnect() {
		return enabled && !channel.isBlank() && !oauthToken.isBlank();
	}

	/**
	 * Strips one leading "oauth:", so "oauth:abc" and "abc" are stored the same way.
	 */
	private static String normalizeToken(String token) {
		if (token.startsWith("oauth:")) {
			return token.substring("oauth:".length());
		}

		return token;
	}
}
