// Stand-in for Minecraft's Level: the solid blocks the host places, and the collision test on them.
package net.minecraft.world.level;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public final boolean isClientSide;
    private final Set<BlockPos> solidBlocks;

    protected Level(final boolean isClientSide, final Set<BlockPos> solidBlocks) {
        this.isClientSide = isClientSide;
        this.solidBlocks = solidBlocks;
    }

    public Set<BlockPos> solidBlocks() {
        return this.solidBlocks;
    }

    /**
     * Only listed positions collide, as full cubes; Minecraft uses block shapes and entities.
     */
    public boolean noCollision(final AABB box) {
        for (final BlockPos pos : this.solidBlocks) {
            if (box.minX < pos.getX() + 1 && box.maxX > pos.getX() && box.minY < pos.getY() + 1 && box.maxY > pos.getY()
                    && box.minZ < pos.getZ() + 1 && box.maxZ > pos.getZ()) {
                return false;
            }
        }
        return true;
    }
}
