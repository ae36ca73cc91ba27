// Stand-in for Minecraft's BlockPos: integer block coordinates.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public record BlockPos(int x, int y, int z) {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public static BlockPos containing(final double x, final double y, final double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos containing(final Vec3 pos) {
        return containing(pos.x, pos.y, pos.z);
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }

    /**
     * A zero offset still gives a new record here, while Minecraft's offset returns the same
     * BlockPos.
     */
    public BlockPos offset(final int dx, final int dy, final int dz) {
        return new BlockPos(this.x + dx, this.y + dy, this.z + dz);
    }
}
