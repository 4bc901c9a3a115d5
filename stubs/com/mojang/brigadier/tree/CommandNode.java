package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Stand-in for com.mojang.brigadier.tree.CommandNode: a node of the command tree, its children and its command. */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected CommandNode(Command<S> command) {
        this.command = command;
    }

    public abstract String getName();

    /** Reads this node's word at the reader's cursor; an argument puts its value under its name. */
    public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /**
     * Brigadier fixes a node's requirement when the builder's requires() builds it; this stub lets
     * it change afterwards.
     */
    public void setRequirement(Predicate<S> requirement) {
        this.requirement = requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Literal children first, then argument children, each in the order they were added. */
    public Collection<CommandNode<S>> getChildren() {
        List<CommandNode<S>> ordered = new ArrayList<>(children.values());
        ordered.sort((a, b) -> Boolean.compare(!(a instanceof LiteralCommandNode), !(b instanceof LiteralCommandNode)));
        return ordered;
    }

    /** A child with a name already used merges into that one: its command (if any) and children are added. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        for (CommandNode<S> child : node.children.values()) {
            existing.addChild(child);
        }
    }
}
