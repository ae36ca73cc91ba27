/*
 * Supplies the game directory on NeoForge by returning the path that FMLPaths.GAMEDIR holds.
 */
package dev.ryanhcode.sableschem.neoforge;

import dev.ryanhcode.sableschem.platform.SableschemGameDirPlatform;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class NeoForgeGameDirPlatform implements SableschemGameDirPlatform {

    @Override
    public Path getGameDirectory() {
        return FMLPaths.GAMEDIR.get();
    }
}
