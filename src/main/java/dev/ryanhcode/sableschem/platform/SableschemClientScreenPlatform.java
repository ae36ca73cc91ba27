/*
 * Opens either a save-name screen for a block position with an optional sub-level id, or a
 * schematic browser for a list of names, through the first ServiceLoader provider; with none,
 * INSTANCE fails to initialize.
 */
package dev.ryanhcode.sableschem.platform;

import java.util.List;
import java.util.ServiceLoader;
import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

public interface SableschemClientScreenPlatform {

    SableschemClientScreenPlatform INSTANCE = ServiceLoader.load(SableschemClientScreenPlatform.class)
        .findFirst()
        .orElseThrow(() -> new IllegalStateException("No Sableschem client screen platform implementation found"));

    void openSaveNameScreen(BlockPos pos, @Nullable UUID subLevelId);

    void openSchematicBrowser(List<String> schematicNames, @Nullable String currentLoadedName);
}
