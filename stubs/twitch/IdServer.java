package twitch;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.SSLContext;

/** Stand-in for Twitch's sign-in host id.twitch.tv: device-code flow, activation page, refresh, validate. */
final class IdServer {
    private static final int POLL_INTERVAL_SECONDS = 5;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** An issued access or refresh token. */
    record Token(String login, String clientId, String scopes, long expiresAt) {
        boolean hasScope(String scope) {
            return (" " + scopes + " ").contains(" " + scope + " ");
        }
    }

    /** A device code waiting for a person to approve or deny its user code. */
    private static final class Device {
        final String userCode;
        final String clientId;
        final String scopes;
        final long expiresAt;
        volatile String login;
        volatile boolean denied;

        Device(String userCode, String clientId, String scopes, long expiresAt) {
            this.userCode = userCode;
            this.clientId = clientId;
            this.scopes = scopes;
            this.expiresAt = expiresAt;
        }
    }

    private final long codeSeconds;
    private final long tokenSeconds;
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> refreshTokens = new ConcurrentHashMap<>();

    IdServer(long codeSeconds, long tokenSeconds) {
        this.codeSeconds = codeSeconds;
        this.tokenSeconds = tokenSeconds;
    }

    private HttpsServer server;

    void start(SSLContext ssl, int port) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newVirtualThreadPerTaskExecutor());
        // Only these four paths are served; Twitch's sign-in host also revokes tokens and runs the
        // authorization-code and client-credentials grants.
        server.createContext("/oauth2/device", exchange -> handle(exchange, this::device));
        server.createContext("/oauth2/token", exchange -> handle(exchange, this::token));
        server.createContext("/oauth2/validate", exchange -> handle(exchange, this::validate));
        server.createContext("/activate", exchange -> handle(exchange, this::activate));
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    /** The live access token, or null when it was never issued here or has expired. */
    Token token(String accessToken) {
        Token token = accessTokens.get(accessToken);
        return token == null || token.expiresAt() < System.currentTimeMillis() ? null : token;
    }

    private interface Handler {
        int respond(HttpExchange exchange, Map<String, String> form, StringBuilder reply);
    }

    private void handle(HttpExchange exchange, Handler handler) throws IOException {
        try (exchange) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> form = parseForm(query == null ? body : query + "&" + body);
            StringBuilder reply = new StringBuilder();
            int status = handler.respond(exchange, form, reply);
            boolean html = exchange.getRequestURI().getPath().equals("/activate");
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", html ? "text/html; charset=utf-8" : "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(bytes);
            }
        }
    }

    private int device(HttpExchange exchange, Map<String, String> form, StringBuilder reply) {
        String clientId = form.getOrDefault("client_id", "");
        // Any client id of this form is accepted, while Twitch rejects a client id that is not a
        // registered application.
        if (!exchange.getRequestMethod().equals("POST") || !clientId.matches("[A-Za-z0-9_-]+")) {
            return error(reply, 400, "missing client id");
        }
        String userCode = randomString("ABCDEFGHJKLMNPQRSTUVWXYZ", 8);
        String deviceCode = randomString("abcdefghijklmnopqrstuvwxyz0123456789", 40);
        String scopes = form.getOrDefault("scopes", "").replaceAll("[^a-z:_ ]", "").trim();
        devices.put(deviceCode, new Device(userCode, clientId, scopes,
                System.currentTimeMillis() + codeSeconds * 1000L));
        System.out.println("id: user code " + userCode + " for client " + clientId + " (" + scopes + ")");
        reply.append("{\"device_code\":\"").append(deviceCode).append("\",\"expires_in\":").append(codeSeconds)
                .append(",\"interval\":").append(POLL_INTERVAL_SECONDS).append(",\"user_code\":\"").append(userCode)
                .append("\",\"verification_uri\":\"https://id.twitch.tv/activate?device-code=").append(userCode)
                .append("\"}");
        return 200;
    }

    private int token(HttpExchange exchange, Map<String, String> form, StringBuilder reply) {
        String clientId = form.getOrDefault("client_id", "");
        if (!exchange.getRequestMethod().equals("POST") || clientId.isBlank()) {
            return error(reply, 400, "missing client id");
        }
        switch (form.getOrDefault("grant_type", "")) {
            case "urn:ietf:params:oauth:grant-type:device_code" -> {
                Device device = devices.get(form.getOrDefault("device_code", ""));
                if (device == null || !device.clientId.equals(clientId)) {
                    return error(reply, 400, "invalid device code");
                }
                if (device.expiresAt < System.currentTimeMillis()) {
                    devices.values().remove(device);
                    return error(reply, 400, "expired_token");
                }
                if (device.denied) {
                    devices.values().remove(device);
                    return error(reply, 400, "access_denied");
                }
                if (device.login == null) {
                    return error(reply, 400, "authorization_pending");
                }
                devices.values().remove(device);
                return issue(device.login, clientId, device.scopes, reply);
            }
            case "refresh_token" -> {
                Token old = refreshTokens.remove(form.getOrDefault("refresh_token", ""));
                if (old == null || !old.clientId().equals(clientId)) {
                    return error(reply, 400, "Invalid refresh token");
                }
                return issue(old.login(), clientId, old.scopes(), reply);
            }
            default -> {
                return error(reply, 400, "unsupported grant type");
            }
        }
    }

    private int issue(String login, String clientId, String scopes, StringBuilder reply) {
        String access = randomString("abcdefghijklmnopqrstuvwxyz0123456789", 30);
        String refresh = randomString("abcdefghijklmnopqrstuvwxyz0123456789", 50);
        accessTokens.put(access, new Token(login, clientId, scopes, System.currentTimeMillis() + tokenSeconds * 1000L));
        refreshTokens.put(refresh, new Token(login, clientId, scopes, Long.MAX_VALUE));
        System.out.println("id: tokens issued to " + login + " for client " + clientId);
        reply.append("{\"access_token\":\"").append(access).append("\",\"expires_in\":").append(tokenSeconds)
                .append(",\"refresh_token\":\"").append(refresh).append("\",\"scope\":").append(jsonList(scopes))
                .append(",\"token_type\":\"bearer\"}");
        return 200;
    }

    private int validate(HttpExchange exchange, Map<String, String> form, StringBuilder reply) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String[] parts = header == null ? new String[0] : header.trim().split("\\s+", 2);
        Token token = parts.length == 2 && (parts[0].equalsIgnoreCase("OAuth") || parts[0].equalsIgnoreCase("Bearer"))
                ? token(parts[1]) : null;
        if (token == null) {
            return error(reply, 401, "invalid access token");
        }
        long expiresIn = (token.expiresAt() - System.currentTimeMillis()) / 1000L;
        // The reply has no user_id, which Twitch's validate response includes.
        reply.append("{\"client_id\":\"").append(token.clientId()).append("\",\"login\":\"").append(token.login())
                .append("\",\"scopes\":").append(jsonList(token.scopes())).append(",\"expires_in\":").append(expiresIn)
                .append("}");
        return 200;
    }

    /** The page a person opens to approve (or deny) a user code as a Twitch login. */
    private int activate(HttpExchange exchange, Map<String, String> form, StringBuilder reply) {
        if (!exchange.getRequestMethod().equals("POST")) {
            reply.append("<html><body><h1>Activate your device</h1><form method=\"post\" action=\"/activate\">")
                    .append("Code: <input name=\"user_code\" value=\"")
                    .append(form.getOrDefault("device-code", "").replaceAll("[^A-Za-z]", "")).append("\"><br>")
                    .append("Login: <input name=\"login\"><br>")
                    .append("<button name=\"action\" value=\"approve\">Authorize</button> ")
                    .append("<button name=\"action\" value=\"deny\">Cancel</button></form></body></html>");
            return 200;
        }
        String userCode = form.getOrDefault("user_code", "").trim().toUpperCase();
        String login = form.getOrDefault("login", "").trim().toLowerCase();
        Device device = devices.values().stream()
                .filter(candidate -> candidate.userCode.equals(userCode) && candidate.login == null && !candidate.denied
                        && candidate.expiresAt >= System.currentTimeMillis())
                .findFirst().orElse(null);
        if (device == null) {
            reply.append("<html><body><p>Unknown or expired code.</p></body></html>");
            return 400;
        }
        if (form.getOrDefault("action", "approve").equals("deny")) {
            device.denied = true;
            reply.append("<html><body><p>Denied.</p></body></html>");
            return 200;
        }
        if (!login.matches("[a-z0-9_]{1,25}")) {
            reply.append("<html><body><p>Login must be 1-25 letters, digits or _.</p></body></html>");
            return 400;
        }
        // Whatever login is typed is approved without a password; on Twitch the person signs in
        // first and the code is approved for that account.
        device.login = login;
        System.out.println("id: " + userCode + " approved by " + login);
        reply.append("<html><body><p>Authorized as ").append(login).append(".</p></body></html>");
        return 200;
    }

    private static int error(StringBuilder reply, int status, String message) {
        reply.append("{\"status\":").append(status).append(",\"message\":\"").append(message).append("\"}");
        return status;
    }

    private static String jsonList(String scopes) {
        return scopes.isBlank() ? "[]" : "[\"" + String.join("\",\"", scopes.trim().split("\\s+")) + "\"]";
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String randomString(String alphabet, int length) {
        return RANDOM.ints(length, 0, alphabet.length()).mapToObj(i -> String.valueOf(alphabet.charAt(i)))
                .collect(Collectors.joining());
    }
}
