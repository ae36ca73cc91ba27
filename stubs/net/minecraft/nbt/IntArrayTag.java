// Stand-in for Minecraft's IntArrayTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Equals checks array identity here; Minecraft's IntArrayTag compares contents.
 */
public record IntArrayTag(int[] values) implements Tag {
    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public Tag copy() {
        return new IntArrayTag(this.values.clone());
    }

    @Override
    public void write(final DataOutput output) throws IOException {
        output.writeInt(this.values.length);
        for (final int value : this.values) {
            output.writeInt(value);
        }
    }
}
