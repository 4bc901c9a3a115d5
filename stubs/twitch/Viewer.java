package twitch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A viewer for the Twitch stand-in: signs in through the stand-in's device flow (approving its own code),
 * joins the channel and sends each line of standard input as a chat message; prints the channel's messages.
 * Usage (with the stand-in's JVM settings): {@code java twitch.Viewer <login> <channel>}.
 */
public final class Viewer implements AutoCloseable {
    private static final String CLIENT_ID = "twitch_stand_in_viewer";
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private final SSLSocket socket;
    private final Writer writer;
    private final String channel;

    /** A viewer signed in as the login (its code approved at once), in the channel's chat. */
    public Viewer(String login, String channel) throws Exception {
        this.channel = "#" + channel.toLowerCase().replace("#", "");
        String token = signIn(login, "chat:read chat:edit");
        socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket("irc.chat.twitch.tv", TwitchStandIn.IRC_PORT);
        SSLParameters parameters = socket.getSSLParameters();
        parameters.setEndpointIdentificationAlgorithm("HTTPS");
        socket.setSSLParameters(parameters);
        writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        send(writer, "PASS oauth:" + token);
        send(writer, "NICK " + login.toLowerCase());
        send(writer, "JOIN " + this.channel);
    }

    /** An access token for the login with these scopes, through the device flow, the code approved at once. */
    public static String signIn(String login, String scopes) throws Exception {
        String device = post("/oauth2/device", "client_id=" + CLIENT_ID + "&scopes=" + URLEncoder.encode(scopes, StandardCharsets.UTF_8)).body();
        // Posting the user code with a login to /activate approves the code at once in this stub,
        // whereas on the real id.twitch.tv a person signs in and approves the code in a browser,
        // so this call alone would not approve it there.
        post("/activate", "user_code=" + field(device, "user_code") + "&login=" + URLEncoder.encode(login, StandardCharsets.UTF_8));
        HttpResponse<String> token;
        while ((token = post("/oauth2/token", "client_id=" + CLIENT_ID + "&device_code=" + field(device, "device_code")
                + "&grant_type=urn:ietf:params:oauth:grant-type:device_code")).statusCode() != 200) {
            if (!field(token.body(), "message").equals("authorization_pending")) {
                throw new IllegalStateException("sign-in failed: " + token.body());
            }
            Thread.sleep(Long.parseLong(field(device, "interval")) * 1000L);
        }
        return field(token.body(), "access_token");
    }

    /** Sends a chat line to the channel. */
    public void say(String text) {
        send(writer, "PRIVMSG " + channel + " :" + text);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        Viewer viewer = new Viewer(args[0], args[1]);
        Thread.ofVirtual().start(() -> read(viewer.socket, viewer.writer));

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null) {
            if (!line.isBlank()) {
                viewer.say(line);
            }
        }
        viewer.close();
    }

    private static void read(SSLSocket socket, Writer writer) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("PING ")) {
                    send(writer, "PONG " + line.substring(5));
                } else {
                    System.out.println(line);
                }
            }
        } catch (IOException exception) {
            System.out.println("connection closed: " + exception.getMessage());
        }
        System.exit(0);
    }

    private static synchronized void send(Writer writer, String line) {
        try {
            writer.write(line + "\r\n");
            writer.flush();
        } catch (IOException exception) {
            System.out.println("send failed: " + exception.getMessage());
        }
    }

    private static HttpResponse<String> post(String path, String form) throws IOException, InterruptedException {
        return HTTP.send(HttpRequest.newBuilder(URI.create("https://id.twitch.tv" + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String field(String json, String key) {
        Matcher matcher = Pattern.compile("\"" + key + "\":\"?([^\",}]*)").matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }
}
