package twitch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for Twitch's servers, run on this machine: the sign-in host id.twitch.tv (HTTPS, port 443)
 * and the chat host irc.chat.twitch.tv (IRC over TLS, port 6697).
 * Usage: {@code java twitch.TwitchStandIn [folder]} (or -Dtwitch.dir=folder; default target/twitch-stand-in).
 * The folder gets one key pair for both hosts, a trust store with its certificate and a hosts file.
 */
public final class TwitchStandIn {
    static final String STORE_PASSWORD = "twitch-stand-in";
    static final int ID_PORT = 443;
    static final int IRC_PORT = 6697;

    private TwitchStandIn() {
    }

    private static IdServer id;
    private static ChatServer chat;

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : System.getProperty("twitch.dir", "target/twitch-stand-in"))
                .toAbsolutePath();
        start(dir);
        System.out.println("Twitch stand-in: https://id.twitch.tv:" + ID_PORT + " and irc.chat.twitch.tv:" + IRC_PORT);
        System.out.println("Point a JVM at it with: -Djdk.net.hosts.file=" + dir.resolve("hosts")
                + " -Djavax.net.ssl.trustStore=" + dir.resolve("truststore.jks"));
    }

    /** Starts both hosts in this JVM with their files in the folder (as main does); {@link #stop()} ends them. */
    public static synchronized void start(Path dir) throws Exception {
        SSLContext ssl = sslContext(dir);
        id = new IdServer(Long.getLong("twitch.codeSeconds", 1800), Long.getLong("twitch.tokenSeconds", 14400));
        id.start(ssl, ID_PORT);
        chat = new ChatServer(id);
        chat.start(ssl, IRC_PORT);
    }

    /** Stops both hosts started by {@link #start(Path)}, freeing their ports. */
    public static synchronized void stop() throws IOException {
        id.stop();
        chat.stop();
    }

    /** Loads the key pair, made first where the folder has none. */
    private static SSLContext sslContext(Path dir) throws Exception {
        Path keyStore = writeFiles(dir);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (var input = Files.newInputStream(keyStore)) {
            keys.load(input, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Makes the key pair, the trust store and the hosts file where the folder has none; returns the key store. A JVM
     * pointed at the trust store needs it before its first TLS use, so tests make it before the mod loads.
     */
    public static Path writeFiles(Path dir) throws Exception {
        Path keyStore = dir.resolve("keystore.p12");
        Path certificate = dir.resolve("twitch.cer");
        if (!Files.exists(keyStore)) {
            Files.createDirectories(dir);
            // The certificate is self-signed, unlike Twitch's own, which chains to a public
            // authority; clients accept it only through the trust store written below.
            keytool("-genkeypair", "-alias", "twitch", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=Twitch stand-in", "-ext", "SAN=dns:irc.chat.twitch.tv,dns:id.twitch.tv",
                    "-storetype", "PKCS12", "-keystore", keyStore.toString(), "-storepass", STORE_PASSWORD);
            keytool("-exportcert", "-alias", "twitch", "-keystore", keyStore.toString(),
                    "-storepass", STORE_PASSWORD, "-rfc", "-file", certificate.toString());
            Files.deleteIfExists(dir.resolve("truststore.jks"));
            keytool("-importcert", "-noprompt", "-alias", "twitch", "-file", certificate.toString(),
                    "-storetype", "JKS", "-keystore", dir.resolve("truststore.jks").toString(),
                    "-storepass", STORE_PASSWORD);
        }
        Files.writeString(dir.resolve("hosts"), "127.0.0.1 irc.chat.twitch.tv id.twitch.tv\n");
        return keyStore;
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + String.join(" ", command));
        }
    }
}
