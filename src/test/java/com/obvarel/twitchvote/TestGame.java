package com.obvarel.twitchvote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import com.mojang.authlib.GameProfile;
import com.obvarel.twitchvote.effect.EffectRegistry;
import com.obvarel.twitchvote.effect.WorldEffect;
import com.obvarel.twitchvote.network.VoteNetworking;

import host.ExampleHost;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import twitch.TwitchStandIn;

/** A game in the example host for a test: one game folder per JVM, a world per game, and what the player saw. */
public final class TestGame implements AutoCloseable {
    /**
     * One folder for every game in the JVM; only the world under "saves" differs between tests.
     */
    private static final Path GAME_DIR = Path.of("target", "test-game").toAbsolutePath();

    static {
        try {
            // The JVM's trust store (surefire's argLine) must exist before the mod's first TLS use.
            TwitchStandIn.writeFiles(Path.of("target", "twitch-stand-in").toAbsolutePath());
        } catch (Exception exception) {
            // A failure here fails the class's initialisation, so every test that uses TestGame
            // fails.
            throw new IllegalStateException(exception);
        }
    }

    /**
     * The host prints everything the player sees into this buffer; seen() drains it.
     */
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
                // Reverse order deletes files before their folders; a file that fails to delete is
                // left without notice.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        // The folder is now absent, so the host creates the world anew.
        return new TestGame(folder);
    }

    /** A game on the world as an earlier game left it. */
    public static TestGame resume(String world) {
        // Nothing is deleted, so the world keeps what the earlier game saved, such as the settings
        // screen having been shown.
        return new TestGame(GAME_DIR.resolve("saves").resolve(world));
    }

    /** The modifier wins as at a vote's end: applied to each player, activated, and the clients told. */
    public WorldEffect win(String modifierId) {
        WorldEffect effect = EffectRegistry.getById(modifierId).orElseThrow();
        // Same order as at a vote's end: players first, then activation, then the clients, whose
        // HUD and screens read the synced list.
        host.server().getPlayerList().getPlayers().forEach(effect::apply);
        EffectRegistry.activate(effect, host.server());
        VoteNetworking.syncActiveModifiers(host.server());
        return effect;
    }

    /** Another player logs in to the game (not the world's owner, so no operator). */
    public ServerPlayer join(String name) {
        // A random UUID makes every join a new player, even under a repeated name.
        ServerPlayer player = new ServerPlayer(host.server(), host.server().overworld(), new GameProfile(UUID.randomUUID(), name));
        host.server().getPlayerList().placeNewPlayer(new ServerGamePacketListenerImpl(player));
        return player;
    }

    /** A new entity of that type standing on the overworld's flat ground (its top is y 64) at x, z. */
    public <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.create(host.server().overworld(), EntitySpawnReason.EVENT);
        // y 64 is the top of the flat ground, so the entity stands on it.
        entity.setPos(x, 64, z);
        host.server().overworld().addFreshEntity(entity);
        return entity;
    }

    /** The overworld's entities of that class, wherever they are. */
    public <T extends Entity> List<T> entities(Class<T> type) {
        return StreamSupport.stream(host.server().overworld().getAllEntities().spliterator(), false)
                .filter(type::isInstance).map(type::cast).toList();
    }

    /** The overworld's entities the modifier tagged (EffectRegistry.tagEntity). */
    public List<Entity> tagged(String modifier) {
        // The tag is "twitchvote_modifier:" followed by the modifier's id.
        return entities(Entity.class).stream().filter(entity -> entity.getTags().contains("twitchvote_modifier:" + modifier)).toList();
    }

    /** The modifier settings as ModConfig.setModifierSettings takes them: id, enabled, weight, max stacks, duration. */
    public static String modifierSettings() {
        // Rows are tab separated; fields 0, 4, 5, 6 and 7 are id, enabled, weight, max stacks and
        // duration. A row with fewer than eight fields throws.
        return EffectRegistry.serializeModifierSettings().lines().map(row -> row.split("\t"))
                .map(f -> String.join("\t", f[0], f[4], f[5], f[6], f[7])).collect(Collectors.joining("\n"));
    }

    /** Everything printed since the last call. */
    public String seen() {
        String text = printed.toString(StandardCharsets.UTF_8);
        // Reset so the next call returns only what was printed after this one.
        printed.reset();
        return text;
    }

    @Override
    public void close() {
        host.stop();
    }
}
