/*
 * Tracks the client-side placement rotation for the schematic tool and sends forced pastes. On
 * each client tick, while the tool is held and Alt is down, a change of hotbar slot is read as a
 * scroll. That change becomes 90-degree rotation steps and is undone by restoring the locked slot.
 * Without Alt the lock just follows the selection. Alt plus a fresh right-click on an entity sends
 * a paste, and the preview reads the same rotation through the accessors.
 */
package dev.ryanhcode.sableschem.client;

import dev.ryanhcode.sableschem.SableschemComponents;
import dev.ryanhcode.sableschem.SableschemItems;
import dev.ryanhcode.sableschem.network.PasteSchematicPayload;
import dev.ryanhcode.sableschem.platform.SableschemClientInputPlatform;
import dev.ryanhcode.sableschem.platform.SableschemClientNetworkingPlatform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

public final class SchematicPlacementControls {
    /**
     * Rotation is stored in radians and kept in [0, 2π). Degrees are produced only when a paste is
     * sent.
     */
    private static final double ROTATION_STEP_DEGREES = 90.0;
    private static final double ROTATION_STEP_RADIANS = Math.toRadians(ROTATION_STEP_DEGREES);

    private static double rotationRadians;
    /**
     * -1 means no slot is locked. It is reset whenever there is no level or player, so the next
     * tick relocks to the current selection.
     */
    private static int lockedHotbarSlot = -1;
    /**
     * Holds the right-button state from the previous tick, so a paste fires only on the press edge
     * and not on every tick the button stays down.
     */
    private static boolean rightMouseWasDown;

    private SchematicPlacementControls() {}

    public static void clientTick(Minecraft minecraft) {
        if (minecraft == null || minecraft.level == null) {
            lockedHotbarSlot = -1;
            rightMouseWasDown = false;
            return;
        }

        LocalPlayer player = minecraft.player;
        if (player == null) {
            lockedHotbarSlot = -1;
            rightMouseWasDown = false;
            return;
        }

        // While a slot is locked the tool is looked for there, since an Alt scroll has already moved
        // the selection away from it.
        ItemStack toolStack = findHeldTool(lockedHotbarSlot < 0 ? player.getMainHandItem() : player.getInventory().getItem(lockedHotbarSlot), player.getOffhandItem());
        boolean hasTool = toolStack != null;
        boolean altDown = hasTool && SableschemClientInputPlatform.INSTANCE.isAltDown();
        int currentHotbarSlot = player.getInventory().selected;

        if (lockedHotbarSlot < 0) {
            lockedHotbarSlot = currentHotbarSlot;
        }

        // While Alt is held, hotbar scrolling rotates the placement instead of switching slots
        if (altDown) {
            // Example: with slot 8 locked and the player scrolled to slot 0, the difference 0 - 8
            // = -8 wraps to +1. Rotation drops by one step and the selection snaps back to 8.
            int delta = shortestHotbarDelta(currentHotbarSlot, lockedHotbarSlot);
            if (delta != 0) {
                rotationRadians = normalizeRadians(rotationRadians - (delta * ROTATION_STEP_RADIANS));
                player.getInventory().selected = lockedHotbarSlot;
            }
        } else {
            lockedHotbarSlot = currentHotbarSlot;
        }

        boolean rightMouseDown = SableschemClientInputPlatform.INSTANCE.isRightMouseDown();
        // Requires the crosshair to be on an entity. The press edge is recorded below on every
        // tick whether or not a paste was sent.
        if (altDown && rightMouseDown && !rightMouseWasDown && minecraft.hitResult instanceof EntityHitResult && toolStack != null) {
            sendForcePaste(toolStack, true);
        }
        rightMouseWasDown = rightMouseDown;
    }

    /**
     * Returns false without sending when the component is not registered, no schematic is
     * selected, there is no player, or the input platform gives no placement context. includeMiss
     * is passed straight to that lookup.
     */
    public static boolean sendForcePaste(ItemStack toolStack, boolean includeMiss) {
        String selectedSchematic;
        try {
            selectedSchematic = toolStack.get(SableschemComponents.selectedSchematic());
        } catch (IllegalStateException ignored) {
            return false;
        }

        if (selectedSchematic == null || selectedSchematic.isBlank()) {
            return false;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return false;
        }

        SableschemClientInputPlatform.PlacementContext placementContext =
                SableschemClientInputPlatform.INSTANCE.currentPlacementContext(player, includeMiss);
        if (placementContext == null) {
            return false;
        }

        SableschemClientNetworkingPlatform.INSTANCE.sendToServer(new PasteSchematicPayload(
                selectedSchematic,
                placementContext.globalTargetPos(),
                placementContext.clickedSubLevelId(),
                currentRotationDegrees(),
                true));

        return true;
    }

    public static float currentRotationDegrees() {
        return (float) Math.toDegrees(rotationRadians);
    }

    public static double currentRotationRadians() {
        return rotationRadians;
    }

    /**
     * Maps a raw slot difference into -4..4 across the nine-slot hotbar, so wrapping from the last
     * slot to the first counts as a single step.
     */
    private static int shortestHotbarDelta(int fromSlot, int toSlot) {
        int delta = fromSlot - toSlot;
        if (delta > 4) {
            delta -= 9;
        } else if (delta < -4) {
            delta += 9;
        }
        return delta;
    }

    /**
     * Java's % keeps the sign of the dividend, so a negative remainder gets one full turn added.
     * For example, -π/2 becomes 3π/2.
     */
    private static double normalizeRadians(double radians) {
        double fullRotation = Math.PI * 2.0;
        double normalized = radians % fullRotation;
        if (normalized < 0.0) {
            normalized += fullRotation;
        }
        return normalized;
    }

    private static ItemStack findHeldTool(ItemStack mainHand, ItemStack offHand) {
        try {
            if (SableschemItems.isSchematicTool(mainHand)) {
                return mainHand;
            }
            if (SableschemItems.isSchematicTool(offHand)) {
                return offHand;
            }
        } catch (IllegalStateException ignored) {
            return null;
        }

        return null;
    }
}
