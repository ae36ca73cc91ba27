/*
 * Keeps the schematic tool item once registration supplies it. Both schematicTool and
 * isSchematicTool throw IllegalStateException if called before that, and the client's held-tool
 * checks catch this and treat it as no tool held.
 */
package dev.ryanhcode.sableschem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class SableschemItems {
    private static Item schematicTool;

    private SableschemItems() {}

    public static void setSchematicTool(Item item) {
        schematicTool = item;
    }

    public static Item schematicTool() {
        if (schematicTool == null) {
            throw new IllegalStateException("Schematic Tool item not initialized");
        }
        return schematicTool;
    }

    public static boolean isSchematicTool(ItemStack stack) {
        return stack.is(schematicTool());
    }
}
