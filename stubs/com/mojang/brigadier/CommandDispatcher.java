/*
 * Unlike Brigadier, which weighs every candidate node and follows redirects and forks, this stub
 * takes the first usable child that parses, in getChildren order, and has no redirects or forks.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for com.mojang.brigadier.CommandDispatcher: the command tree, and the parser that runs a line on it. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Walks the tree word by word (words split by single spaces; a literal is preferred to an argument; a node the
     * source can't use is passed over), then runs the command of the last node with the parsed arguments. Returns the command's result.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (true) {
            int start = reader.getCursor();
            List<CommandSyntaxException> errors = new ArrayList<>();
            CommandNode<S> matched = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                reader.setCursor(start);
                Map<String, Object> attempt = new LinkedHashMap<>(arguments);
                try {
                    child.parse(reader, attempt);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                                input, reader.getCursor());
                    }
                } catch (CommandSyntaxException exception) {
                    errors.add(exception);
                    continue;
                }
                matched = child;
                arguments = attempt;
                break;
            }
            if (matched == null) {
                if (errors.size() == 1) {
                    throw errors.getFirst();
                }
                throw new CommandSyntaxException(node == root ? "Unknown or incomplete command, see below for error"
                        : "Incorrect argument for command", input, start);
            }
            node = matched;
            if (reader.getCursor() + 1 < input.length()) {
                reader.skip();
            } else if (reader.canRead()) {
                throw new CommandSyntaxException("Incorrect argument for command", input, reader.getCursor());
            } else if (node.getCommand() == null) {
                throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, reader.getCursor());
            } else {
                return node.getCommand().run(new CommandContext<>(source, arguments));
            }
        }
    }
}
