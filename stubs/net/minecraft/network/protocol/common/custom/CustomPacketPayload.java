package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** Stand-in for net.minecraft.network.protocol.common.custom.CustomPacketPayload: a payload named by its type. */
public interface CustomPacketPayload {

    Type<? extends CustomPacketPayload> type();

    /** The id a payload kind is sent under. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
