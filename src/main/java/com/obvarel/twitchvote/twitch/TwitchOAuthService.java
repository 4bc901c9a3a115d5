/*
 * Signs a Twitch account in with the device-code grant and keeps its token fresh, sending
 * form-encoded POSTs to the Twitch identity host and wrapping each JSON answer in Reply. start
 * runs runDeviceFlow on a virtual thread, which asks for a code, hands it to the Listener and
 * polls the token endpoint until the code is approved. It then checks the token with validate and
 * stores it through saveSession in TwitchConfig and ModConfig. flowThread marks the flow allowed
 * to save; start and clear interrupt it, and a replaced flow exits without saving. refreshIfNeeded
 * swaps the stored refresh token for new tokens.
 */
package com.obvarel.twitchvote.twitch;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvarel.twitchvote.TwitchVoteMod;
import com.obvarel.twitchvote.config.ModConfig;
import com.obvarel.twitchvote.config.TwitchConfig;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

/** Twitch sign-in through the OAuth Device Code Grant Flow (public client, no secret) and token refresh. */
public final class TwitchOAuthService {
    private static final String ID_HOST = "https://id.twitch.tv";
    // This project's own client ID (public client type)
    private static final String CLIENT_ID = "obvarel_twitchvote";
    // TwitchChatService only reads chat: PASS/NICK/JOIN and incoming PRIVMSG
    private static final String SCOPES = "chat:read";
    private static final String DEVICE_GRANT = "urn:ietf:params:oauth:grant-type:device_code";
    /**
     * refreshIfNeeded acts once 600,000 ms or fewer remain before the stored expiry.
     */
    private static final long REFRESH_MARGIN_MILLIS = Duration.ofMinutes(10).toMillis();
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(5);
    private static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(10);
    private static final Gson GSON = new Gson();

    private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(CONNECT_TIMEOUT).build();
    /**
     * The flow whose result may still be saved; it is changed only under this object's lock, and
     * volatile lets the flow thread read the latest value.
     */
    private volatile Thread flowThread;

    /**
     * Called on the flow's virtual thread: onCode once a code is issued, then onResult with
     * success or a message; a flow interrupted while it sleeps between polls ends without
     * onResult.
     */
    public interface Listener {
        void onCode(String verificationUri, String userCode, int expiresInSeconds);

        void onResult(boolean success, String username, String message);
    }

    /**
     * Status plus parsed JSON body; the body is never null because send puts an empty object in
     * place of a null parse.
     */
    private record Reply(int status, JsonObject body) {
        /**
         * A missing key or a JSON null reads as an empty string, so callers test isBlank rather
         * than null.
         */
        String text(String key) {
            JsonElement value = body.get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        /**
         * Parses the text form, so a missing key means parseLong("") and a NumberFormatException,
         * which both callers catch as a RuntimeException.
         */
        long number(String key) {
            return Long.parseLong(text(key));
        }

        /**
         * Prefers the message field and falls back to error; runDeviceFlow switches on this value,
         * for example authorization_pending.
         */
        String error() {
            return body.has("message") ? text("message") : text("error");
        }
    }

    /** Starts a new sign-in; a sign-in still waiting for approval is abandoned. */
    public synchronized void start(Listener listener) {
        // Interrupts any earlier flow before replacing flowThread, so the older thread fails the
        // ownership check before saving.
        stopFlow();
        flowThread = Thread.ofVirtual()
                .name("twitch-oauth")
                .start(() -> runDeviceFlow(listener));
    }

    /** Refreshes the saved access token when it expires within {@link #REFRESH_MARGIN_MILLIS}. */
    public synchronized void refreshIfNeeded() {
        String refreshToken = TwitchConfig.getRefreshToken();
        // Skips when no refresh token is stored or more than the margin remains: expiry 15 minutes
        // away gives 900,000 > 600,000 and returns; 5 minutes away, or an expiry already past with
        // its negative difference, goes on to refresh.
        if (refreshToken.isBlank()
                || TwitchConfig.getTokenExpiresAt() - System.currentTimeMillis() > REFRESH_MARGIN_MILLIS) {
            return;
        }
        try {
            Reply reply = post("/oauth2/token", Map.of(
                    "client_id", CLIENT_ID,
                    "grant_type", "refresh_token",
                    "refresh_token", refreshToken
            ));
            // A non-200 answer keeps the old session and only logs.
            if (reply.status() != 200) {
                TwitchVoteMod.LOGGER.warn("Twitch: не удалось обновить токен: {}", reply.error());
                return;
            }
            // The refresh answer brings no login, so the stored username is kept with the new
            // tokens.
            saveSession(TwitchConfig.getUsername(), reply);
            TwitchVoteMod.LOGGER.info("Twitch: токен обновлён для {}", TwitchConfig.getUsername());
        } catch (IOException | RuntimeException exception) {
            TwitchVoteMod.LOGGER.warn("Twitch: ошибка обновления токена", exception);
        } catch (InterruptedException exception) {
            // Restores the interrupt flag, which catching the exception cleared, so the caller
            // still sees it.
            Thread.currentThread().interrupt();
        }
    }

    /** Forgets the saved account and abandons a sign-in in progress. */
    public synchronized void clear() {
        // Stopping the flow first leaves flowThread null, so a running flow cannot save a session
        // after the wipe.
        stopFlow();
        TwitchConfig.clearOAuthSession();
        ModConfig.saveTwitchOAuthSession();
        TwitchVoteMod.LOGGER.info("Twitch: сохранённый вход удалён");
    }

    private void stopFlow() {
        // flowThread is nulled before the interrupt, so the old thread fails the ownership check
        // even when it is not waiting at that moment.
        Thread previous = flowThread;
        flowThread = null;
        if (previous != null) {
            previous.interrupt();
        }
    }

    private void runDeviceFlow(Listener listener) {
        try {
            Reply device = post("/oauth2/device", Map.of("client_id", CLIENT_ID, "scopes", SCOPES));
            if (device.status() != 200) {
                fail(listener, "Twitch отклонил запрос кода: " + device.error(), null);
                return;
            }
            String deviceCode = device.text("device_code");
            int expiresIn = (int) device.number("expires_in");
            // Poll interval in ms, at least one second: an interval of 5 gives 5000, and 0 is
            // raised to 1000.
            long intervalMillis = Math.max(1L, device.number("interval")) * 1000L;
            // Local deadline from expires_in, e.g. 1800 seconds gives now plus 1,800,000 ms; it is
            // checked before every poll.
            long deadline = System.currentTimeMillis() + expiresIn * 1000L;
            listener.onCode(device.text("verification_uri"), device.text("user_code"), expiresIn);

            Reply token;
            while (true) {
                // Sleeps before every poll, the first included; an interrupt from stopFlow lands
                // here and ends the flow in the InterruptedException handler.
                Thread.sleep(intervalMillis);
                if (System.currentTimeMillis() > deadline) {
                    fail(listener, "Код авторизации истёк, попробуйте снова", null);
                    return;
                }
                token = post("/oauth2/token", Map.of(
                        "client_id", CLIENT_ID,
                        "scopes", SCOPES,
                        "device_code", deviceCode,
                        "grant_type", DEVICE_GRANT
                ));
                if (token.status() == 200) {
                    break;
                }
                // authorization_pending polls again unchanged; slow_down adds 5 s to every later
                // wait, so 5000 becomes 10000 ms; an expired or unknown code reports expiry; any
                // other error ends the flow with that text.
                switch (token.error()) {
                    case "authorization_pending" -> { }
                    case "slow_down" -> intervalMillis += 5000L;
                    case "expired_token", "invalid device code" -> {
                        fail(listener, "Код авторизации истёк, попробуйте снова", null);
                        return;
                    }
                    default -> {
                        fail(listener, "Авторизация отклонена: " + token.error(), null);
                        return;
                    }
                }
            }

            // The validate endpoint both confirms the token and supplies the login that is stored
            // with it.
            String login = validate(token.text("access_token"));
            if (login.isBlank()) {
                fail(listener, "Twitch не подтвердил полученный токен", null);
                return;
            }
            // Same lock as start and clear: if this thread is no longer flowThread, a newer
            // sign-in or a clear has happened, and the token is dropped without saving or telling
            // the listener.
            synchronized (this) {
                if (Thread.currentThread() != flowThread) {
                    return;
                }
                // Clearing the field means a later start or clear does not interrupt a finished
                // flow.
                flowThread = null;
                saveSession(login, token);
            }
            TwitchVoteMod.LOGGER.info("Twitch: вход выполнен как {}", login);
            listener.onResult(true, login, "Twitch: вход выполнен как " + login);
        } catch (InterruptedException exception) {
            TwitchVoteMod.LOGGER.info("Twitch: ожидание подтверждения входа прервано");
        } catch (IOException | RuntimeException exception) {
            fail(listener, "Не удалось связаться с Twitch", exception);
        }
    }

    private void fail(Listener listener, String message, Exception exception) {
        // The exception, when present, is the trailing throwable argument of the log call; a
        // failure reports an empty username.
        TwitchVoteMod.LOGGER.warn("Twitch: {}", message, exception);
        listener.onResult(false, "", message);
    }

    private String validate(String accessToken) throws IOException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(ID_HOST + "/oauth2/validate"))
                .timeout(REQUEST_TIMEOUT)
                .header("Authorization", "OAuth " + accessToken)
                .GET()
                .build();
        Reply reply = send(request);
        // A non-200 answer, or a 200 with no login, yields an empty string, which runDeviceFlow
        // treats as a rejected token.
        return reply.status() == 200 ? reply.text("login") : "";
    }

    private void saveSession(String login, Reply token) {
        // Absolute expiry in epoch ms, e.g. expires_in 14400 gives now plus 14,400,000;
        // refreshIfNeeded measures its margin against it.
        long expiresAt = System.currentTimeMillis() + token.number("expires_in") * 1000L;
        TwitchConfig.setOAuthSession(login, token.text("access_token"), token.text("refresh_token"), expiresAt);
        ModConfig.saveTwitchOAuthSession();
    }

    private Reply post(String path, Map<String, String> form) throws IOException, InterruptedException {
        // Values are URL-encoded in UTF-8; keys are sent as they are, and pairs follow the map's
        // iteration order.
        String body = form.entrySet().stream()
                .map(entry -> entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        HttpRequest request = HttpRequest.newBuilder(URI.create(ID_HOST + path))
                .timeout(REQUEST_TIMEOUT)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build();
        return send(request);
    }

    private Reply send(HttpRequest request) throws IOException, InterruptedException {
        HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
        // An empty body parses to null, and an empty JsonObject is used instead so text returns
        // empty strings.
        JsonObject body = GSON.fromJson(response.body(), JsonObject.class);
        return new Reply(response.statusCode(), body == null ? new JsonObject() : body);
    }
}
