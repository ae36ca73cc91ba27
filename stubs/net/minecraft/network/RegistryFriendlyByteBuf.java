// Stand-in for Minecraft's RegistryFriendlyByteBuf: the reads and writes the payloads call, over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * Wraps a ByteBuf and holds no registry access, unlike Minecraft's class, which is itself a
 * ByteBuf.
 */
public class RegistryFriendlyByteBuf {
    private final ByteBuf source;

    public RegistryFriendlyByteBuf(final ByteBuf source) {
        this.source = source;
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            this.source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.source.writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            final byte part = this.source.readByte();
            value |= (part & 0x7F) << shift;
            if ((part & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    public void writeUtf(final String value, final int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        this.writeVarInt(bytes.length);
        this.source.writeBytes(bytes);
    }

    /**
     * No limit on the byte count before reading, unlike Minecraft, which rejects an encoded length
     * over the UTF-8 maximum for maxLength; the too-long error here is an IllegalStateException,
     * not a DecoderException.
     */
    public String readUtf(final int maxLength) {
        final byte[] bytes = new byte[this.readVarInt()];
        this.source.readBytes(bytes);
        final String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        return value;
    }

    public void writeUUID(final UUID value) {
        this.source.writeLong(value.getMostSignificantBits());
        this.source.writeLong(value.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(this.source.readLong(), this.source.readLong());
    }

    /**
     * Three ints here; Minecraft packs the position into one long.
     */
    public void writeBlockPos(final BlockPos pos) {
        this.source.writeInt(pos.getX());
        this.source.writeInt(pos.getY());
        this.source.writeInt(pos.getZ());
    }

    public BlockPos readBlockPos() {
        return new BlockPos(this.source.readInt(), this.source.readInt(), this.source.readInt());
    }

    public void writeDouble(final double value) {
        this.source.writeDouble(value);
    }

    public double readDouble() {
        return this.source.readDouble();
    }

    public void writeFloat(final float value) {
        this.source.writeFloat(value);
    }

    public float readFloat() {
        return this.source.readFloat();
    }

    public void writeBoolean(final boolean value) {
        this.source.writeBoolean(value);
    }

    public boolean readBoolean() {
        return this.source.readBoolean();
    }
}
