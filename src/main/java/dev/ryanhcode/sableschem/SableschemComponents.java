/*
 * Keeps the data component type under which a tool stack stores its selected schematic name. The
 * setter must run before the getter, which throws IllegalStateException otherwise, and client
 * callers catch that as no selection.
 */
package dev.ryanhcode.sableschem;

import net.minecraft.core.component.DataComponentType;

public final class SableschemComponents {
    private static DataComponentType<String> selectedSchematic;

    private SableschemComponents() {}

    public static void setSelectedSchematic(DataComponentType<String> type) {
        selectedSchematic = type;
    }

    public static DataComponentType<String> selectedSchematic() {
        if (selectedSchematic == null) {
            throw new IllegalStateException("Selected schematic component not initialized");
        }
        return selectedSchematic;
    }
}
