package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

import java.util.Map;

/** Stand-in for com.mojang.brigadier.tree.RootCommandNode: the nameless top of the tree, holding the commands. */
public class RootCommandNode<S> extends CommandNode<S> {

    public RootCommandNode() {
        super(null);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) {
    }
}
