/*
 * Dispatches server-to-client payloads to the platform screen implementation, opening the
 * save-name screen or the schematic browser with the payload's fields passed through unchanged. It
 * holds no state and cannot be instantiated.
 */
package dev.ryanhcode.sableschem.network;

import dev.ryanhcode.sableschem.platform.SableschemClientScreenPlatform;

public final class SableschemClientPacketRouter {
    private SableschemClientPacketRouter() {
    }

    public static void handle(final OpenSaveNameScreenPayload payload) {
        SableschemClientScreenPlatform.INSTANCE.openSaveNameScreen(payload.clickedPos(), payload.clickedSubLevelId());
    }

    public static void handle(final OpenSchematicBrowserPayload payload) {
        SableschemClientScreenPlatform.INSTANCE.openSchematicBrowser(payload.schematicNames(), payload.selectedSchematic());
    }
}
