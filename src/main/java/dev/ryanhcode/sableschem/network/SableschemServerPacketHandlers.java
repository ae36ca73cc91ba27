/*
 * Handles the schematic tool's three client requests on the server: save, select and paste. Select
 * and paste first require a schematic tool, looked for in the main hand and then the off hand;
 * save only uses the tool to record its result. Names are sanitized and checked through
 * SchematicStorageManager. Results are reported as translatable client messages, and I/O failures
 * are logged as well. A forced paste also opens a short per-player window in a concurrent map,
 * which consumeForcedPaste reads once and clears.
 */
package dev.ryanhcode.sableschem.network;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sableschem.Sableschem;
import dev.ryanhcode.sableschem.SableschemComponents;
import dev.ryanhcode.sableschem.SableschemItems;
import dev.ryanhcode.sableschem.storage.SchematicStorageManager;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public final class SableschemServerPacketHandlers {
    /**
     * Window length in game ticks: a forced paste at game time 100 stores 105, which can be
     * consumed up to and including tick 105.
     */
    private static final long FORCE_PASTE_SUPPRESSION_TICKS = 5L;
    // Per player: the game time up to which a recent forced paste can still be consumed
    private static final Map<UUID, Long> FORCE_PASTE_SUPPRESSION_UNTIL = new ConcurrentHashMap<>();

    private SableschemServerPacketHandlers() {
    }

    /**
     * Returns true at most once per forced paste, because any stored entry is removed on every
     * call, whether or not it is still inside the window. For example, with 105 stored, a call at
     * tick 103 returns true and a call at tick 107 returns false; both remove the entry.
     */
    public static boolean consumeForcedPaste(final ServerPlayer player) {
        final long gameTime = player.serverLevel().getGameTime();
        final Long suppressionUntil = FORCE_PASTE_SUPPRESSION_UNTIL.get(player.getUUID());

        if (suppressionUntil == null) {
            return false;
        }

        if (suppressionUntil >= gameTime) {
            FORCE_PASTE_SUPPRESSION_UNTIL.remove(player.getUUID());
            return true;
        }

        FORCE_PASTE_SUPPRESSION_UNTIL.remove(player.getUUID());
        return false;
    }

    public static void handle(final RequestSaveSchematicPayload payload, final ServerPlayer player) {
        // The sanitized name is used for the file, the blank check and every message; a name that
        // sanitizes to blank stops before any sub-level lookup.
        final String safeName = SchematicStorageManager.sanitizeName(payload.schematicName());

        if (safeName.isBlank()) {
            player.displayClientMessage(Component.translatable("message.sableschem.invalid_name"), true);
            return;
        }

        // Saving needs a ServerSubLevel; with no usable id, the sub-level containing clickedPos is
        // used instead.
        final ServerSubLevel subLevel = resolveServerSubLevel(player, payload.clickedPos(), payload.clickedSubLevelId());

        if (subLevel == null) {
            player.displayClientMessage(Component.translatable("message.sableschem.no_sublevel"), true);
            return;
        }

        try {
            // The anchor is converted to a global block position before saving; the tool lookup
            // comes after the save, so a save still succeeds with no tool in hand, and only the
            // selection goes unrecorded.
            final BlockPos globalAnchorPos = toGlobalBlockPos(player, payload.clickedPos(), payload.clickedSubLevelId());
            final SchematicStorageManager.SaveResult result = SchematicStorageManager.saveSchematic(subLevel, globalAnchorPos, safeName);
            final ItemStack stack = findHeldTool(player);

            if (stack != null) {
                // The selection stored on the tool is the file name reported by the save result,
                // not necessarily safeName.
                stack.set(SableschemComponents.selectedSchematic(), result.fileName());
            }

            player.displayClientMessage(
                    Component.translatable("message.sableschem.saved", result.fileName(), result.subLevelCount()),
                    false
            );
        } catch (final IOException exception) {
            Sableschem.LOGGER.error("Failed to save schematic {}", safeName, exception);
            player.displayClientMessage(Component.translatable("message.sableschem.save_failed", safeName), false);
        }
    }

    /**
     * With no tool held, the request is ignored without a message. A null or blank name clears the
     * selection; otherwise the sanitized name must exist in storage before it is stored.
     */
    public static void handle(final SelectSchematicPayload payload, final ServerPlayer player) {
        final ItemStack stack = findHeldTool(player);

        if (stack == null) {
            return;
        }

        final String requestedName = payload.schematicName();

        if (requestedName == null || requestedName.isBlank()) {
            stack.remove(SableschemComponents.selectedSchematic());
            player.displayClientMessage(Component.translatable("message.sableschem.selection_cleared"), true);
            return;
        }

        final String safeName = SchematicStorageManager.sanitizeName(requestedName);

        if (!SchematicStorageManager.exists(safeName)) {
            player.displayClientMessage(Component.translatable("message.sableschem.missing", safeName), true);
            return;
        }

        stack.set(SableschemComponents.selectedSchematic(), safeName);
        player.displayClientMessage(Component.translatable("message.sableschem.selection_set", safeName), true);
    }

    public static void handle(final PasteSchematicPayload payload, final ServerPlayer player) {
        // The window is recorded before the tool and name checks, so it opens even when the paste
        // is rejected below.
        if (payload.forcePaste()) {
            FORCE_PASTE_SUPPRESSION_UNTIL.put(player.getUUID(), player.serverLevel().getGameTime() + FORCE_PASTE_SUPPRESSION_TICKS);
        }

        final ItemStack stack = findHeldTool(player);

        if (stack == null) {
            return;
        }

        String schematicName = SchematicStorageManager.sanitizeName(payload.schematicName());

        // A name that sanitizes to blank falls back to the tool's stored selection, which is a
        // sanitized name from the select handler or a save result's file name.
        if (schematicName.isBlank()) {
            schematicName = stack.get(SableschemComponents.selectedSchematic());
        }

        if (schematicName == null || schematicName.isBlank()) {
            player.displayClientMessage(Component.translatable("message.sableschem.no_selection"), true);
            return;
        }

        if (!SchematicStorageManager.exists(schematicName)) {
            player.displayClientMessage(Component.translatable("message.sableschem.missing", schematicName), true);
            return;
        }

        try {
            final SchematicStorageManager.LoadResult result = SchematicStorageManager.pasteSchematic(
                    player.serverLevel(),
                    schematicName,
                    payload.targetPos(),
                    Math.toRadians(payload.rotationDegrees())
            );
            player.displayClientMessage(
                    Component.translatable("message.sableschem.pasted", result.fileName(), result.subLevelCount()),
                    false
            );
        } catch (final IOException exception) {
            Sableschem.LOGGER.error("Failed to paste schematic {}", schematicName, exception);
            player.displayClientMessage(Component.translatable("message.sableschem.paste_failed", schematicName), false);
        }
    }

    /**
     * The main hand is checked first, so when both hands hold a tool the main-hand stack wins. The
     * returned stack is the one in the player's inventory, so setting or removing components on it
     * changes the held item.
     */
    private static @Nullable ItemStack findHeldTool(final ServerPlayer player) {
        final ItemStack mainHand = player.getMainHandItem();

        if (SableschemItems.isSchematicTool(mainHand)) {
            return mainHand;
        }

        final ItemStack offHand = player.getOffhandItem();

        if (SableschemItems.isSchematicTool(offHand)) {
            return offHand;
        }

        return null;
    }

    /**
     * The sent id is used only when the level has a container and the sub-level under that id is a
     * ServerSubLevel; otherwise the lookup falls back to the sub-level containing pos, and null
     * means none.
     */
    private static @Nullable ServerSubLevel resolveServerSubLevel(final ServerPlayer player, final BlockPos pos, final @Nullable UUID clickedSubLevelId) {
        if (clickedSubLevelId != null) {
            final SubLevelContainer container = SubLevelContainer.getContainer(player.serverLevel());

            if (container != null) {
                final SubLevel clickedSubLevel = container.getSubLevel(clickedSubLevelId);

                if (clickedSubLevel instanceof final ServerSubLevel serverSubLevel) {
                    return serverSubLevel;
                }
            }
        }

        final SubLevel containing = Sable.HELPER.getContaining(player.serverLevel(), pos);
        return containing instanceof final ServerSubLevel serverSubLevel ? serverSubLevel : null;
    }

    /**
     * With a known sub-level, the block centre goes through its logical pose and the containing
     * block is taken. For example, local (10, 5, 3) with a pose shifted by (100, 0, 0) and no
     * rotation gives (110.5, 5.5, 3.5), so block (110, 5, 3). Otherwise the block centre is
     * projected out of whatever sub-level holds it.
     */
    private static BlockPos toGlobalBlockPos(final ServerPlayer player, final BlockPos pos, final @Nullable UUID clickedSubLevelId) {
        if (clickedSubLevelId != null) {
            final SubLevelContainer container = SubLevelContainer.getContainer(player.serverLevel());

            if (container != null) {
                final SubLevel clickedSubLevel = container.getSubLevel(clickedSubLevelId);

                if (clickedSubLevel != null) {
                    final Vector3d globalPos = clickedSubLevel.logicalPose().transformPosition(
                            new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)
                    );
                    return BlockPos.containing(globalPos.x, globalPos.y, globalPos.z);
                }
            }
        }

        final Vec3 globalPos = Sable.HELPER.projectOutOfSubLevel(player.serverLevel(), Vec3.atCenterOf(pos));
        return BlockPos.containing(globalPos);
    }
}
