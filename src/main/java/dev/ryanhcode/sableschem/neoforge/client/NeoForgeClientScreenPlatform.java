/*
 * Opens the mod's two client screens on NeoForge by replacing Minecraft's current screen. One is
 * the name prompt for saving a schematic at a clicked block, optionally tied to a sub-level. The
 * other is the browser listing schematic names with an optional preselected entry.
 * SableschemClientPacketRouter calls these when the matching server payloads arrive.
 */
package dev.ryanhcode.sableschem.neoforge.client;

import dev.ryanhcode.sableschem.client.SchematicBrowserScreen;
import dev.ryanhcode.sableschem.client.SchematicNameScreen;
import dev.ryanhcode.sableschem.platform.SableschemClientScreenPlatform;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

public final class NeoForgeClientScreenPlatform implements SableschemClientScreenPlatform {
    @Override
    public void openSaveNameScreen(final BlockPos clickedPos, final @Nullable UUID clickedSubLevelId) {
        Minecraft.getInstance().setScreen(new SchematicNameScreen(clickedPos, clickedSubLevelId));
    }

    @Override
    public void openSchematicBrowser(final List<String> schematics, final @Nullable String selectedSchematic) {
        Minecraft.getInstance().setScreen(new SchematicBrowserScreen(schematics, selectedSchematic));
    }
}
