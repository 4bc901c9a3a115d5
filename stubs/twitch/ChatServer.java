package twitch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

/** Stand-in for Twitch's chat host irc.chat.twitch.tv: IRC over TLS for tokens issued by {@link IdServer}. */
final class ChatServer {
    private final IdServer id;
    private final Map<String, Set<Client>> channels = new ConcurrentHashMap<>();

    /** One connected chat user; its login comes from the token, as on Twitch. */
    private static final class Client {
        final Writer writer;
        IdServer.Token token;
        String login;

        Client(Socket socket) throws IOException {
            writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(String line) {
            try {
                writer.write(line + "\r\n");
                writer.flush();
            } catch (IOException ignored) {
                // the reader side notices the closed connection
            }
        }

        String prefix() {
            return ":" + login + "!" + login + "@" + login + ".tmi.twitch.tv";
        }
    }

    ChatServer(IdServer id) {
        this.id = id;
    }

    private ServerSocket server;

    void start(SSLContext ssl, int port) throws IOException {
        server = ssl.getServerSocketFactory().createServerSocket(port);
        Thread.ofPlatform().name("twitch-irc-accept").start(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread.ofVirtual().start(() -> serve(socket));
                } catch (IOException exception) {
                    System.out.println("irc: accept failed: " + exception);
                }
            }
        });
    }

    void stop() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        Client client = null;
        try (socket; BufferedReader reader = new BufferedReader(
                new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            client = new Client(socket);
            String token = "";
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" ", 2);
                String argument = parts.length > 1 ? parts[1] : "";
                switch (parts[0].toUpperCase()) {
                    case "PASS" -> token = argument.startsWith("oauth:") ? argument.substring(6) : argument;
                    case "NICK" -> {
                        IdServer.Token issued = id.token(token);
                        // A valid token is always required, so the anonymous read-only login that
                        // Twitch's chat allows fails here.
                        if (issued == null || !issued.hasScope("chat:read")) {
                            client.send(":tmi.twitch.tv NOTICE * :Login authentication failed");
                            return;
                        }
                        client.token = issued;
                        client.login = issued.login();
                        client.send(":tmi.twitch.tv 001 " + client.login + " :Welcome, GLHF!");
                        client.send(":tmi.twitch.tv 376 " + client.login + " :>");
                        System.out.println("irc: " + client.login + " logged in");
                    }
                    case "PING" -> client.send("PONG " + argument);
                    case "JOIN" -> {
                        if (client.login != null) {
                            join(client, argument);
                        }
                    }
                    case "PRIVMSG" -> {
                        if (client.login != null) {
                            relay(client, argument);
                        }
                    }
                    // CAP, PART and other commands are ignored, so a client leaves channels only
                    // by disconnecting; Twitch's chat acknowledges CAP requests for its tag and
                    // membership capabilities and takes a client out of a channel on PART.
                    default -> { }
                }
            }
        } catch (IOException exception) {
            System.out.println("irc: connection closed: " + exception.getMessage());
        } finally {
            Client gone = client;
            channels.values().forEach(members -> members.remove(gone));
        }
    }

    private void join(Client client, String argument) {
        for (String channel : argument.trim().toLowerCase().split(",")) {
            if (!channel.matches("#[a-z0-9_]{1,25}")) {
                continue;
            }
            channels.computeIfAbsent(channel, key -> ConcurrentHashMap.newKeySet()).add(client);
            client.send(client.prefix() + " JOIN " + channel);
            client.send(":" + client.login + ".tmi.twitch.tv 353 " + client.login + " = " + channel + " :" + client.login);
            client.send(":" + client.login + ".tmi.twitch.tv 366 " + client.login + " " + channel + " :End of /NAMES list");
            System.out.println("irc: " + client.login + " joined " + channel);
        }
    }

    private void relay(Client client, String argument) {
        int textIndex = argument.indexOf(" :");
        if (textIndex < 0) {
            return;
        }
        String channel = argument.substring(0, textIndex).trim().toLowerCase();
        String text = argument.substring(textIndex + 2);
        Set<Client> members = channels.getOrDefault(channel, Set.of());
        if (!members.contains(client)) {
            return;
        }
        if (!client.token.hasScope("chat:edit")) {
            client.send(":tmi.twitch.tv NOTICE " + channel + " :You don't have permission to perform that action");
            return;
        }
        // Messages are relayed with no rate limit, unlike Twitch's chat, which limits how many a
        // user may send in a window.
        System.out.println("irc: " + channel + " <" + client.login + "> " + text);
        for (Client member : members) {
            if (member != client) {
                member.send(client.prefix() + " PRIVMSG " + channel + " :" + text);
            }
        }
    }
}
