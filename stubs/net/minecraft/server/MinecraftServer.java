package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.TickEvent;

/**
 * Stand-in for net.minecraft.server.MinecraftServer: an overworld saved under a world folder, the player list, the
 * command tree and a task queue. The host calls {@link #tickServer()} 20 times a second.
 */
public class MinecraftServer {
    private final Path worldFolder;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Commands commands;
    /** The thread that made the server and ticks it. */
    private final Thread serverThread = Thread.currentThread();
    private int tickCount;

    /** Creates the overworld and the command tree (mods add their commands through RegisterCommandsEvent). */
    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        commands = new Commands(Commands.CommandSelection.INTEGRATED, new CommandBuildContext() {});
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Commands getCommands() {
        return commands;
    }

    /** A command source for the server console. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null);
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.getId());
    }

    /** As the real server: on the server's own thread the task runs at once; from another thread it is queued. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** Queues a task (from any thread); it runs at the start of the next tick. */
    public void schedule(TickTask task) {
        tasks.add(task);
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One tick: the tasks queued before it run, each level ticks, then TickEvent.ServerTickEvent.Post is posted. */
    public void tickServer() {
        tickCount++;
        for (int queued = tasks.size(); queued > 0; queued--) {
            tasks.remove().run();
        }
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(this));
    }
}
