// Stand-in for Sable's ServerLevelPlot: the solid blocks of one plot slot, in level coordinates.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

public class ServerLevelPlot {
    private final ServerSubLevelContainer container;
    private final int x;
    private final int z;
    private final Set<BlockPos> blocks = new LinkedHashSet<>();

    public ServerLevelPlot(final ServerSubLevelContainer container, final int x, final int z) {
        this.container = container;
        this.x = x;
        this.z = z;
    }

    public int getX() {
        return this.x;
    }

    public int getZ() {
        return this.z;
    }

    public Set<BlockPos> getBlocks() {
        return this.blocks;
    }

    /**
     * The lowest corner of the slot in level coordinates.
     */
    public BlockPos getCorner() {
        return cornerOf(this.container, this.x, this.z);
    }

    private static BlockPos cornerOf(final ServerSubLevelContainer container, final int x, final int z) {
        final int shift = container.getLogPlotSize() + 4;
        return new BlockPos((container.getOrigin().x + x) << shift, 0, (container.getOrigin().y + z) << shift);
    }

    public @Nullable BoundingBox3ic getBoundingBox() {
        if (this.blocks.isEmpty()) {
            return null;
        }
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (final BlockPos pos : this.blocks) {
            minX = Math.min(minX, pos.getX());
            minY = Math.min(minY, pos.getY());
            minZ = Math.min(minZ, pos.getZ());
            maxX = Math.max(maxX, pos.getX());
            maxY = Math.max(maxY, pos.getY());
            maxZ = Math.max(maxZ, pos.getZ());
        }
        return new BoundingBox3ic(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public CompoundTag save() {
        final CompoundTag tag = new CompoundTag();
        tag.putInt("plot_x", this.x);
        tag.putInt("plot_z", this.z);
        final BlockPos corner = this.getCorner();
        final ListTag blocks = new ListTag();
        for (final BlockPos pos : this.blocks) {
            blocks.add(new IntArrayTag(new int[] {pos.getX() - corner.getX(), pos.getY() - corner.getY(), pos.getZ() - corner.getZ()}));
        }
        tag.put("blocks", blocks);
        return tag;
    }

    public void load(final CompoundTag tag) {
        this.blocks.clear();
        final BlockPos corner = cornerOf(this.container, tag.getInt("plot_x"), tag.getInt("plot_z"));
        final ListTag blocks = tag.getList("blocks", Tag.TAG_INT_ARRAY);
        for (final Tag block : blocks) {
            final int[] offset = ((IntArrayTag) block).values();
            this.blocks.add(corner.offset(offset[0], offset[1], offset[2]));
        }
    }
}
