/*
 * Turns the two server-to-client payloads into screens. A save request opens the naming screen
 * with the clicked position and optional sub-level id, and a browser request opens the list of
 * schematic names with the current selection marked.
 */
package dev.ryanhcode.sableschem.client;

import dev.ryanhcode.sableschem.network.OpenSaveNameScreenPayload;
import dev.ryanhcode.sableschem.network.OpenSchematicBrowserPayload;

import net.minecraft.client.Minecraft;

public final class SableschemClientPacketHandlers {
    private SableschemClientPacketHandlers() {}

    public static void handle(OpenSaveNameScreenPayload payload) {
        Minecraft.getInstance().setScreen(new SchematicNameScreen(payload.clickedPos(), payload.clickedSubLevelId()));
    }

    public static void handle(OpenSchematicBrowserPayload payload) {
        Minecraft.getInstance().setScreen(new SchematicBrowserScreen(payload.schematicNames(), payload.selectedSchematic()));
    }
}
