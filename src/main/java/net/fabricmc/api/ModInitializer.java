/*
 * Single-method entry point for common setup, usable as a lambda.
 */
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
