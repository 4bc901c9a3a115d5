package net.minecraftforge.network;

/** Stand-in for Forge's NetworkProtocol: the connection phase a message is sent in. */
public enum NetworkProtocol {
    PLAY
}
