/*
 * Holds the mod's namespace, logger and a one-time init that makes sure schematic storage has its
 * directory. The id method builds resource locations inside that namespace.
 */
package dev.ryanhcode.sableschem;

import com.mojang.logging.LogUtils;

import dev.ryanhcode.sableschem.storage.SchematicStorageManager;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public final class Sableschem {
    public static final String MOD_ID = "sableschem";
    public static final Logger LOGGER = LogUtils.getLogger();

    private static boolean initialized;

    private Sableschem() {}

    /**
     * Later calls return at once, so the directory check runs only on the first call.
     */
    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        SchematicStorageManager.ensureDirectory();
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
