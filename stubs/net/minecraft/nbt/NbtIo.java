// Stand-in for Minecraft's NbtIo: gzip-compressed binary NBT with a named root compound.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    public static void writeCompressed(final CompoundTag tag, final OutputStream stream) throws IOException {
        final DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)));
        output.writeByte(Tag.TAG_COMPOUND);
        output.writeUTF("");
        tag.write(output);
        output.flush();
        output.close();
    }

    /**
     * The accounter is ignored here; in Minecraft it limits how many bytes and how deep the
     * nesting may be read.
     */
    public static CompoundTag readCompressed(final InputStream stream, final NbtAccounter accounter) throws IOException {
        final DataInputStream input = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)));
        if (input.readByte() != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a named compound tag");
        }
        input.readUTF();
        return (CompoundTag) read(Tag.TAG_COMPOUND, input);
    }

    private static Tag read(final int type, final DataInput input) throws IOException {
        switch (type) {
            case Tag.TAG_INT:
                return new IntTag(input.readInt());
            case Tag.TAG_DOUBLE:
                return new DoubleTag(input.readDouble());
            case Tag.TAG_STRING:
                return new StringTag(input.readUTF());
            case Tag.TAG_LIST:
                final int elementType = input.readByte();
                final ListTag list = new ListTag();
                for (int i = input.readInt(); i > 0; i--) {
                    list.add(read(elementType, input));
                }
                return list;
            case Tag.TAG_COMPOUND:
                final CompoundTag compound = new CompoundTag();
                for (int entryType = input.readByte(); entryType != 0; entryType = input.readByte()) {
                    final String key = input.readUTF();
                    compound.put(key, read(entryType, input));
                }
                return compound;
            case Tag.TAG_INT_ARRAY:
                final int[] values = new int[input.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = input.readInt();
                }
                return new IntArrayTag(values);
            // Only int, double, string, list, compound and int-array tags are read; Minecraft also
            // reads the byte, short, long, float, byte-array and long-array types.
            default:
                throw new IOException("Unknown tag type " + type);
        }
    }
}
