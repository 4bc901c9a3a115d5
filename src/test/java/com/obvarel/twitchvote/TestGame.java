package com.obvarel.twitchvote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import com.obvarel.twitchvote.effect.EffectRegistry;
import com.obvarel.twitchvote.effect.WorldEffect;
import com.obvarel.twitchvote.network.VoteNetworking;

import host.ExampleHost;
import twitch.TwitchStandIn;

/** A game in the example host for a test: one game folder per JVM, a world per game, and what the player saw. */
public final class TestGame implements AutoCloseable {
    private static final Path GAME_DIR = Path.of("target", "test-game").toAbsolutePath();

    static {
        try {
            // The JVM's trust store (surefire's argLine) must exist before the mod's first TLS use.
            TwitchStandIn.writeFiles(Path.of("target", "twitch-stand-in").toAbsolutePath());
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    public final ExampleHost host;

    private TestGame(Path world) {
        host = ExampleHost.start(GAME_DIR, world, new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /** A game on a new world of that name. */
    public static TestGame start(String world) {
        Path folder = GAME_DIR.resolve("saves").resolve(world);
        if (Files.exists(folder)) {
            try (Stream<Path> files = Files.walk(folder)) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return new TestGame(folder);
    }

    /** A game on the world as an earlier game left it. */
    public static TestGame resume(String world) {
        return new TestGame(GAME_DIR.resolve("saves").resolve(world));
    }

    /** The modifier wins as at a vote's end: applied to each player, activated, and the clients told. */
    public WorldEffect win(String modifierId) {
        WorldEffect effect = EffectRegistry.getById(modifierId).orElseThrow();
        host.server().getPlayerList().getPlayers().forEach(effect::apply);
        EffectRegistry.activate(effect, host.server());
        VoteNetworking.syncActiveModifiers(host.server());
        return effect;
    }

    /** Everything printed since the last call. */
    public String seen() {
        String text = printed.toString(StandardCharsets.UTF_8);
        printed.reset();
        return text;
    }

    @Override
    public void close() {
        host.stop();
    }
}
