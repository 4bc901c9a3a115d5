package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for net.minecraft.commands.Commands: the server's command tree, and running a typed command line. */
public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Builds the tree: as under Forge, posts RegisterCommandsEvent so mods add their commands. */
    public Commands(CommandSelection selection, CommandBuildContext buildContext) {
        // Only the mods' commands end up in this tree. The game's constructor also registers all
        // of its own commands first.
        RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(dispatcher, selection, buildContext));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /**
     * Runs a typed line (with or without its leading "/"). A syntax error goes to the source as the game shows it:
     * its message, then the line (its last ten characters before the error's place, and the rest) and "<--[HERE]".
     */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
            String input = exception.getInput();
            if (input != null && exception.getCursor() >= 0) {
                int at = Math.min(input.length(), exception.getCursor());
                source.sendFailure(Component.literal((at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10)) + "<--[HERE]"));
            }
        } catch (RuntimeException exception) {
            LOGGER.error("Command exception: /{}", line, exception);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }

    public enum CommandSelection {
        ALL, DEDICATED, INTEGRATED
    }
}
