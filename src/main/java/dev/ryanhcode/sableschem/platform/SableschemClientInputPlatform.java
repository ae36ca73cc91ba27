/*
 * Exposes client input queries through one implementation that ServiceLoader finds when INSTANCE
 * is first initialized. The first provider found is used, and with none the initialization fails
 * with an IllegalStateException.
 */
package dev.ryanhcode.sableschem.platform;

import java.util.ServiceLoader;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public interface SableschemClientInputPlatform {

    SableschemClientInputPlatform INSTANCE = ServiceLoader.load(SableschemClientInputPlatform.class)
        .findFirst()
        .orElseThrow(() -> new IllegalStateException("No Sableschem client input platform implementation found"));

    boolean isAltDown();

    boolean isRightMouseDown();

    @Nullable
    PlacementContext currentPlacementContext(Player player, boolean includeMiss);

    /**
     * Pairs a global target position with an optional sub-level id, which may be null.
     */
    record PlacementContext(Vec3 globalTargetPos, @Nullable UUID clickedSubLevelId) {
        public @Nullable UUID clickedSubLevelId() {
            return this.clickedSubLevelId;
        }
    }
}
