// Stand-in for Minecraft's NbtUtils: UUIDs as four ints, block positions as [x, y, z].
package net.minecraft.nbt;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;

public final class NbtUtils {
    private NbtUtils() {}

    public static IntArrayTag createUUID(final UUID uuid) {
        final long most = uuid.getMostSignificantBits();
        final long least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public static UUID loadUUID(final Tag tag) {
        if (!(tag instanceof final IntArrayTag array) || array.values().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + tag);
        }
        final int[] v = array.values();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public static IntArrayTag writeBlockPos(final BlockPos pos) {
        return new IntArrayTag(new int[] {pos.getX(), pos.getY(), pos.getZ()});
    }

    public static Optional<BlockPos> readBlockPos(final CompoundTag tag, final String key) {
        final int[] pos = tag.getIntArray(key);
        return pos.length == 3 ? Optional.of(new BlockPos(pos[0], pos[1], pos[2])) : Optional.empty();
    }
}
