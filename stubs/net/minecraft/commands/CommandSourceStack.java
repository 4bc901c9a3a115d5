package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Stand-in for net.minecraft.commands.CommandSourceStack: who runs a command (an entity, or the server console). */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;

    /** entity is null for the server console. */
    public CommandSourceStack(MinecraftServer server, Entity entity) {
        this.server = server;
        this.entity = entity;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here", null, -1);
    }

    /** The console has every level; the world's owner (this single-player world allows cheats) has 4; others 0. */
    public boolean hasPermission(int level) {
        return level <= (entity == null || entity instanceof ServerPlayer player && server.getPlayerList().isOp(player.getGameProfile()) ? 4 : 0);
    }

    /** allowLogging would also tell the server's other operators; this single-player game has none. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        send(message.get());
    }

    /** Sent in red. */
    public void sendFailure(Component message) {
        send(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    /** To the player's chat; from the console, printed to standard output. Other entities get no messages. */
    private void send(Component message) {
        if (entity instanceof ServerPlayer player) {
            player.sendSystemMessage(message);
        } else if (entity == null) {
            System.out.println("[Console] " + message.getString());
        }
    }
}
