/*
 * Supplies client-side input queries on NeoForge: whether Alt or the right mouse button is held,
 * and where the player is aiming for a placement. currentPlacementContext reads the client's
 * current crosshair hit. It picks a raw target point from a block hit, an entity hit or, when
 * misses are allowed, a point straight ahead of the eyes. It then finds which sub-level contains
 * that point and projects the point into global space.
 */
package dev.ryanhcode.sableschem.neoforge.client;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sableschem.platform.SableschemClientInputPlatform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public final class NeoForgeClientInputPlatform implements SableschemClientInputPlatform {
    /**
     * Distance in blocks ahead of the eyes used as the target when the crosshair hits nothing and
     * includeMiss is true.
     */
    private static final double MISS_PLACEMENT_DISTANCE = 6.0;

    @Override
    public boolean isAltDown() {
        return Screen.hasAltDown();
    }

    @Override
    public boolean isRightMouseDown() {
        // Reads the physical button state straight from GLFW through the native window handle,
        // rather than from game input events.
        final long window = Minecraft.getInstance().getWindow().getWindow();
        return GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
    }

    @Override
    public @Nullable PlacementContext currentPlacementContext(final Player player, final boolean includeMiss) {
        final Minecraft minecraft = Minecraft.getInstance();
        final HitResult hitResult = minecraft.hitResult;

        if (hitResult == null) {
            return null;
        } else {
            final Vec3 rawTarget;
            BlockPos clickedPos = null;

            // Only a block hit records clickedPos; entity and miss targets leave it null, so the
            // block-position fallback below is skipped for them.
            if (hitResult.getType() == HitResult.Type.BLOCK && hitResult instanceof final BlockHitResult blockHitResult) {
                rawTarget = blockHitResult.getLocation();
                clickedPos = blockHitResult.getBlockPos();
            } else if (hitResult instanceof final EntityHitResult entityHitResult) {
                rawTarget = entityHitResult.getLocation();
            } else if (includeMiss) {
                // The partial tick of 1.0 takes the current view direction; for example, eyes at
                // (0, 64, 0) looking along +X give a target of (6, 64, 0).
                rawTarget = player.getEyePosition().add(player.getViewVector(1.0F).scale(MISS_PLACEMENT_DISTANCE));
            } else {
                return null;
            }

            SubLevel clickedSubLevel = Sable.HELPER.getContaining(player.level(), rawTarget);

            // The block position is tried only when the raw hit point itself lies in no sub-level.
            if (clickedSubLevel == null && clickedPos != null) {
                clickedSubLevel = Sable.HELPER.getContaining(player.level(), clickedPos);
            }

            // The returned point is always global, even for a hit inside a sub-level; the
            // sub-level id, when found, travels alongside so the receiver still knows which one
            // was aimed at.
            final Vec3 globalTargetPos = Sable.HELPER.projectOutOfSubLevel(player.level(), rawTarget);
            return new PlacementContext(
                    globalTargetPos,
                    clickedSubLevel != null ? clickedSubLevel.getUniqueId() : null
            );
        }
    }
}
