// Stand-in for Minecraft's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Any tag can be added here; Minecraft's ListTag refuses one whose type differs from the list's.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public byte getElementType() {
        return this.isEmpty() ? 0 : this.get(0).getId();
    }

    public CompoundTag getCompound(final int index) {
        return index < this.size() && this.get(index) instanceof final CompoundTag compound ? compound : new CompoundTag();
    }

    @Override
    public ListTag copy() {
        final ListTag copy = new ListTag();
        this.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override
    public void write(final DataOutput output) throws IOException {
        output.writeByte(this.getElementType());
        output.writeInt(this.size());
        for (final Tag tag : this) {
            tag.write(output);
        }
    }
}
