/*
 * Single-method entry point for client setup, usable as a lambda.
 */
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
