package net.minecraftforge.network;

import net.minecraft.resources.Identifier;

/** Stand-in for Forge's ChannelBuilder: names a channel and its protocol version. */
public final class ChannelBuilder {
    private final Identifier name;
    private int version;

    private ChannelBuilder(Identifier name) {
        this.name = name;
    }

    public static ChannelBuilder named(String name) {
        return new ChannelBuilder(Identifier.parse(name));
    }

    public ChannelBuilder networkProtocolVersion(int version) {
        this.version = version;
        return this;
    }

    public SimpleChannel simpleChannel() {
        return new SimpleChannel(name, version);
    }
}
