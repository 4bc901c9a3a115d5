/*
 * Connects to Twitch chat over TLS on the IRC port, logs in with PASS, NICK and JOIN, then starts
 * a virtual thread that reads lines until the connection ends. The reader answers PING with PONG
 * and passes each channel message whose trimmed text is exactly "1" or "2" to the vote manager.
 * `connected`, `socket` and `writer` change only inside methods synchronized on this instance.
 * Each reader is tied to the socket it was started with: it stops as soon as that socket is no
 * longer current, and its cleanup closes only that socket. This way a leftover reader cannot tear
 * down a newer connection.
 */
package com.obvarel.twitchvote.twitch;

import com.obvarel.twitchvote.TwitchVoteMod;
import com.obvarel.twitchvote.config.TwitchConfig;
import com.obvarel.twitchvote.vote.VoteManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** Minimal IRC reader: it accepts only messages that are exactly 1 or 2. */
public final class TwitchChatService {
    private static final String IRC_HOST = "irc.chat.twitch.tv";
    private static final int IRC_TLS_PORT = 6697;

    private final VoteManager voteManager;
    private volatile boolean connected;
    private volatile String status = "DISCONNECTED";
    private volatile SSLSocket socket;
    private volatile Thread readerThread;
    /**
     * Set and cleared only while holding the instance lock. It is read only through the
     * synchronized `sendRaw`.
     */
    private BufferedWriter writer;

    public TwitchChatService(VoteManager voteManager) {
        this.voteManager = voteManager;
    }

    public synchronized void connect() {
        // Repeated calls while a connection is open do nothing.
        if (connected) {
            return;
        }
        if (!TwitchConfig.canConnect()) {
            status = "ERROR";
            return;
        }
        if (TwitchConfig.getUsername().isBlank()) {
            status = "ERROR";
            TwitchVoteMod.LOGGER.error("Twitch: не указан пользователь для подключения к чату.");
            return;
        }

        SSLSocket newSocket;
        BufferedWriter newWriter;
        try {
            status = "CONNECTING";
            newSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(
                    IRC_HOST,
                    IRC_TLS_PORT
            );
            // Verify that the server certificate matches the IRC host name
            SSLParameters parameters = newSocket.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            newSocket.setSSLParameters(parameters);
            // Starting the handshake here makes TLS or certificate failures throw inside this try,
            // so they end in ERROR status.
            newSocket.startHandshake();
            newWriter = new BufferedWriter(new OutputStreamWriter(
                    newSocket.getOutputStream(),
                    StandardCharsets.UTF_8
            ));

            // These must be set before the commands below, because `sendRaw` silently skips
            // writing while `writer` is null.
            socket = newSocket;
            writer = newWriter;

            sendRaw("PASS oauth:" + TwitchConfig.getOAuthToken());
            sendRaw("NICK " + TwitchConfig.getUsername().toLowerCase());
            sendRaw("JOIN #" + TwitchConfig.getChannel().toLowerCase());
            // Set before the reader starts, because the reader stops at once if `connected` is
            // false.
            connected = true;
            status = "CONNECTED";
            readerThread = Thread.ofVirtual()
                    .name("twitch-chat-reader")
                    .start(() -> readLoop(newSocket));
            TwitchVoteMod.LOGGER.info("Twitch: подключено к каналу {}", TwitchConfig.getChannel());
        } catch (IOException exception) {
            // Passing null means the current socket is cleared whatever it is.
            closeConnection(null);
            status = "ERROR";
            TwitchVoteMod.LOGGER.error("Twitch: не удалось подключиться к чату", exception);
        }
    }

    public synchronized void disconnect() {
        closeConnection(null);
        status = "DISCONNECTED";
        TwitchVoteMod.LOGGER.info("Twitch: отключено");
    }

    public boolean isConnected() {
        return connected;
    }

    public String getStatus() {
        return status;
    }

    private void readLoop(SSLSocket activeSocket) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                activeSocket.getInputStream(),
                StandardCharsets.UTF_8
        ))) {
            String line;
            // The check runs after each read, so lines that arrive after a disconnect or reconnect
            // are dropped.
            while ((line = reader.readLine()) != null && isCurrentConnection(activeSocket)) {
                handleLine(line);
            }
        } catch (IOException exception) {
            if (isCurrentConnection(activeSocket)) {
                TwitchVoteMod.LOGGER.warn("Twitch: соединение с чатом прервано", exception);
            }
        } finally {
            // Closes only if this socket is still current. Otherwise a newer connection already
            // replaced it.
            closeConnection(activeSocket);
            // Keeps an ERROR status visible instead of replacing it with DISCONNECTED.
            if (!connected && !"ERROR".equals(status)) {
                status = "DISCONNECTED";
            }
        }
    }

    private synchronized boolean isCurrentConnection(SSLSocket activeSocket) {
        return connected && socket == activeSocket;
    }

    private void handleLine(String line) {
        if (line.startsWith("PING ")) {
            // Echoes the token after "PING ", so "PING :tmi.twitch.tv" is answered with "PONG
            // :tmi.twitch.tv".
            sendRaw("PONG " + line.substring(5));
            return;
        }
        if (!line.startsWith(":")) {
            return;
        }

        int commandIndex = line.indexOf(" PRIVMSG #");
        if (commandIndex < 0) {
            return;
        }
        // Finds the first " :" after the channel name, where the message text starts.
        int messageIndex = line.indexOf(" :", commandIndex + 1);
        if (messageIndex < 0) {
            return;
        }

        String username = line.substring(1, line.indexOf('!'));
        String message = line.substring(messageIndex + 2).trim();
        if (message.equals("1") || message.equals("2")) {
            voteManager.queueTwitchVote(username, Integer.parseInt(message));
        }
    }

    /**
     * Synchronized so the reader's PONG and the login commands never mix their bytes on the
     * stream.
     */
    private synchronized void sendRaw(String command) {
        try {
            if (writer != null) {
                writer.write(command);
                writer.write("\r\n");
                writer.flush();
            }
        } catch (IOException exception) {
            TwitchVoteMod.LOGGER.warn("Twitch: не удалось отправить IRC-команду", exception);
        }
    }

    private synchronized void closeConnection(SSLSocket expectedSocket) {
        // A reader's cleanup does nothing once its socket is no longer the current one.
        if (expectedSocket != null && socket != expectedSocket) {
            return;
        }
        // Cleared before closing, so the reader's resulting IOException fails the
        // current-connection check and is not logged as a warning.
        connected = false;
        writer = null;
        SSLSocket activeSocket = socket;
        socket = null;
        if (activeSocket != null) {
            try {
                activeSocket.close();
            } catch (IOException exception) {
                TwitchVoteMod.LOGGER.debug("Twitch: ошибка закрытия соединения", exception);
            }
        }
    }
}
