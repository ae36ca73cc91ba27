// Stand-in for Minecraft's BlockHitResult: a hit on a block, or a miss at the ray's end and the block there.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;
    private final boolean miss;

    public BlockHitResult(final Vec3 location, final BlockPos blockPos) {
        this(location, blockPos, false);
    }

    private BlockHitResult(final Vec3 location, final BlockPos blockPos, final boolean miss) {
        super(location);
        this.blockPos = blockPos;
        this.miss = miss;
    }

    public static BlockHitResult miss(final Vec3 location, final BlockPos blockPos) {
        return new BlockHitResult(location, blockPos, true);
    }

    @Override
    public Type getType() {
        return this.miss ? Type.MISS : Type.BLOCK;
    }

    public BlockPos getBlockPos() {
        return this.blockPos;
    }
}
