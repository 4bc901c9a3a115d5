/*
 * One shared instance whose getConfigDir answers with Forge's FMLPaths.CONFIGDIR, so config files
 * go in Forge's config folder.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The loader's paths, answered from Forge's.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }
}
