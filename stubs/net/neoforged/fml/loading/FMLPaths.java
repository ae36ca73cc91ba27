// Stand-in for NeoForge's FMLPaths: the game directory the host sets, the working directory by default.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path = Path.of("").toAbsolutePath();

    public static void loadAbsolutePaths(final Path gameDirectory) {
        GAMEDIR.path = gameDirectory.toAbsolutePath();
    }

    public Path get() {
        return this.path;
    }
}
