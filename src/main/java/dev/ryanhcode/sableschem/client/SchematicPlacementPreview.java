/*
 * Computes and draws wireframe boxes showing where the selected schematic would land. clientTick
 * first advances the placement controls, then checks for a held tool with a selected schematic and
 * a placement context from the input platform. If these are present, it loads the schematic's
 * stored bounds and moves them so the stored anchor lands on the target. It then rotates them by
 * the control rotation and tests each box against the level. The result goes into previewState,
 * which render reads to draw every box: red if any box collides, light blue otherwise. Any failed
 * check clears the state, so render draws nothing.
 */
package dev.ryanhcode.sableschem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ryanhcode.sableschem.Sableschem;
import dev.ryanhcode.sableschem.SableschemComponents;
import dev.ryanhcode.sableschem.SableschemItems;
import dev.ryanhcode.sableschem.platform.SableschemClientInputPlatform;
import dev.ryanhcode.sableschem.storage.SchematicStorageManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public final class SchematicPlacementPreview {
    /**
     * At 20 ticks per second, this reloads the stored data about every two seconds while the
     * preview is active.
     */
    private static final int RELOAD_INTERVAL_TICKS = 40;

    private static String cachedName;
    private static SchematicStorageManager.PreviewData cachedPreviewData;
    /**
     * Counts down only on ticks that pass the held-tool and placement checks, so the interval
     * pauses while no preview is shown.
     */
    private static int reloadCooldown;
    private static PreviewState previewState;

    private SchematicPlacementPreview() {}

    public static void clientTick() {
        Minecraft minecraft = Minecraft.getInstance();
        // The controls run first so that the rotation used below already includes this tick's Alt
        // scroll.
        SchematicPlacementControls.clientTick(minecraft);
        ClientLevel level = minecraft.level;
        if (level == null) {
            clearPreview();
            return;
        }

        LocalPlayer player = minecraft.player;
        if (player == null) {
            clearPreview();
            return;
        }

        // Unlike the controls, this always checks the current main-hand item rather than a locked
        // slot.
        ItemStack toolStack = findHeldTool(player.getMainHandItem(), player.getOffhandItem());
        if (toolStack == null) {
            clearPreview();
            return;
        }

        String selectedSchematic;
        try {
            selectedSchematic = toolStack.get(SableschemComponents.selectedSchematic());
        } catch (IllegalStateException e) {
            clearPreview();
            return;
        }
        if (selectedSchematic == null || selectedSchematic.isBlank()) {
            clearPreview();
            return;
        }

        SableschemClientInputPlatform.PlacementContext placementContext = SableschemClientInputPlatform.INSTANCE.currentPlacementContext(player, true);
        if (placementContext == null) {
            clearPreview();
            return;
        }

        if (reloadCooldown > 0) {
            reloadCooldown--;
        }

        // Reload the preview when the selection changes and periodically to pick up file changes
        if (cachedPreviewData == null || !selectedSchematic.equals(cachedName) || reloadCooldown <= 0) {
            cachedName = selectedSchematic;
            reloadCooldown = RELOAD_INTERVAL_TICKS;
            cachedPreviewData = tryLoadPreviewData(selectedSchematic);
        }

        // Clearing here also drops boxes left over from an earlier schematic when the new one
        // fails to load or has no bounds.
        if (cachedPreviewData == null || cachedPreviewData.bounds().isEmpty()) {
            clearPreview();
            return;
        }

        Vector3d anchorReferencePosition = cachedPreviewData.anchorReferencePosition();
        Vector3d targetAnchorPosition = new Vector3d(
                placementContext.globalTargetPos().x,
                placementContext.globalTargetPos().y,
                placementContext.globalTargetPos().z);
        // The target is copied before sub, because JOML's Vector3d.sub changes the vector it is
        // called on. Example: anchor (1, 64, 1) and target (10, 70, -5) give an offset of (9, 6,
        // -6).
        Vector3d offset = new Vector3d(targetAnchorPosition).sub(anchorReferencePosition);
        double rotationRadians = SchematicPlacementControls.currentRotationRadians();

        List<AABB> boxes = new ArrayList<>(cachedPreviewData.bounds().size());
        boolean colliding = false;
        for (SchematicStorageManager.PreviewBounds bounds : cachedPreviewData.bounds()) {
            AABB box;
            // For a rotation of about zero, the corner math is skipped and each box is just
            // translated by the offset.
            if (Math.abs(rotationRadians) <= 1.0E-6) {
                box = new AABB(
                        bounds.minX() + offset.x,
                        bounds.minY() + offset.y,
                        bounds.minZ() + offset.z,
                        bounds.maxX() + offset.x,
                        bounds.maxY() + offset.y,
                        bounds.maxZ() + offset.z);
            } else {
                box = rotateBoundsAroundAnchor(bounds, anchorReferencePosition, targetAnchorPosition, rotationRadians);
            }

            boxes.add(box);
            // Shrinking each box by 0.001 keeps boxes that only touch neighbouring blocks from
            // counting as collisions. Once one box collides, the rest skip the check.
            if (!colliding && !level.noCollision(box.deflate(1.0E-3))) {
                colliding = true;
            }
        }

        previewState = new PreviewState(boxes, colliding);
    }

    public static void render(PoseStack poseStack, Vec3 cameraPos) {
        // clientTick rebuilds the state every tick, so render only reads it and never loads or
        // computes boxes itself.
        if (previewState == null || previewState.boxes().isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }

        float red = previewState.colliding() ? 1.0f : 0.2f;
        float green = previewState.colliding() ? 0.25f : 0.85f;
        float blue = previewState.colliding() ? 0.25f : 1.0f;
        float alpha = 0.9f;

        MultiBufferSource.BufferSource bufferSource = minecraft.renderBuffers().bufferSource();
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.lines());

        for (AABB box : previewState.boxes()) {
            // Box coordinates are world positions, so the camera position is subtracted to draw
            // them relative to the camera.
            LevelRenderer.renderLineBox(
                    poseStack,
                    consumer,
                    box.minX - cameraPos.x,
                    box.minY - cameraPos.y,
                    box.minZ - cameraPos.z,
                    box.maxX - cameraPos.x,
                    box.maxY - cameraPos.y,
                    box.maxZ - cameraPos.z,
                    red,
                    green,
                    blue,
                    alpha);
        }

        // Flushes the line buffer right away, so the boxes are drawn in this call rather than with
        // a later batch.
        bufferSource.endBatch(RenderType.lines());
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

    /**
     * An unreadable file is logged at debug level and handled like a missing schematic, which
     * clears the preview.
     */
    private static SchematicStorageManager.PreviewData tryLoadPreviewData(String schematicName) {
        try {
            return SchematicStorageManager.loadPreviewData(schematicName);
        } catch (IOException e) {
            Sableschem.LOGGER.debug("Failed to load preview data for schematic {}", schematicName, e);
            return null;
        }
    }

    /**
     * Rotates about the vertical axis through the anchor. Each corner is made relative to the
     * stored anchor, turned, then placed relative to the target. Example with the anchor at the
     * origin and a 90-degree turn: JOML's rotateY maps (x, z) to (z, -x), so a box spanning x 0..2
     * and z 0..1 becomes x 0..1 and z -2..0 before the target is added.
     */
    private static AABB rotateBoundsAroundAnchor(
            SchematicStorageManager.PreviewBounds bounds,
            Vector3d anchorReferencePosition,
            Vector3d targetAnchorPosition,
            double rotationRadians) {
        // Starting from the infinities lets the first corner set every bound.
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;

        double[] xValues = {bounds.minX(), bounds.maxX()};
        double[] yValues = {bounds.minY(), bounds.maxY()};
        double[] zValues = {bounds.minZ(), bounds.maxZ()};

        // Rotate all eight corners around the anchor and take their enclosing box
        for (double x : xValues) {
            for (double y : yValues) {
                for (double z : zValues) {
                    Vector3d transformed = new Vector3d(x, y, z)
                            .sub(anchorReferencePosition)
                            .rotateY(rotationRadians)
                            .add(targetAnchorPosition);

                    minX = Math.min(minX, transformed.x);
                    minY = Math.min(minY, transformed.y);
                    minZ = Math.min(minZ, transformed.z);
                    maxX = Math.max(maxX, transformed.x);
                    maxY = Math.max(maxY, transformed.y);
                    maxZ = Math.max(maxZ, transformed.z);
                }
            }
        }

        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    private static void clearPreview() {
        previewState = null;
    }

    private record PreviewState(List<AABB> boxes, boolean colliding) {}
}
