/*
 * Supplies the game directory through the first ServiceLoader provider; SchematicStorageManager
 * creates its schematic folder beneath this path.
 */
package dev.ryanhcode.sableschem.platform;

import java.nio.file.Path;
import java.util.ServiceLoader;

public interface SableschemGameDirPlatform {

    SableschemGameDirPlatform INSTANCE = ServiceLoader.load(SableschemGameDirPlatform.class)
        .findFirst()
        .orElseThrow(() -> new IllegalStateException("No Sableschem game dir platform implementation found"));

    Path getGameDirectory();
}
