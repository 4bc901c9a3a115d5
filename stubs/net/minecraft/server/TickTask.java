package net.minecraft.server;

/** Stand-in for net.minecraft.server.TickTask: a task queued on the server. */
public class TickTask implements Runnable {
    private final Runnable runnable;

    /** The tick number is not used here: queued tasks run at the start of the next tick. */
    public TickTask(int tick, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
