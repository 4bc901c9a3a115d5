package com.obvarel.twitchvote;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import host.ExampleHost;

/** A game in the example host for a test: one game folder per JVM, a world per game, and what the player saw. */
public final class TestGame implements AutoCloseable {
    private static final Path GAME_DIR = Path.of("target", "test-game").toAbsolutePath();

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    public final ExampleHost host;

    private TestGame(String world) {
        host = ExampleHost.start(GAME_DIR, GAME_DIR.resolve("saves").resolve(world),
                new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    public static TestGame start(String world) {
        return new TestGame(world);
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
