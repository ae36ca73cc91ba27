// Stand-in for Minecraft's CompoundTag: named tags, with the typed getters and setters the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public void put(final String key, final Tag tag) {
        this.tags.put(key, tag);
    }

    public void putInt(final String key, final int value) {
        this.put(key, new IntTag(value));
    }

    public void putDouble(final String key, final double value) {
        this.put(key, new DoubleTag(value));
    }

    public void putString(final String key, final String value) {
        this.put(key, new StringTag(value));
    }

    public void putUUID(final String key, final UUID value) {
        this.put(key, NbtUtils.createUUID(value));
    }

    public boolean contains(final String key) {
        return this.tags.containsKey(key);
    }

    /**
     * Only an exact id matches here; Minecraft also lets type 99 match any number tag.
     */
    public boolean contains(final String key, final int type) {
        final Tag tag = this.tags.get(key);
        return tag != null && tag.getId() == type;
    }


    /**
     * Only an IntTag is read here; Minecraft's getInt reads any number tag, so a stored double
     * gives its int value, not 0.
     */
    public int getInt(final String key) {
        return this.tags.get(key) instanceof final IntTag tag ? tag.value() : 0;
    }

    public double getDouble(final String key) {
        return this.tags.get(key) instanceof final DoubleTag tag ? tag.value() : 0.0;
    }

    public String getString(final String key) {
        return this.tags.get(key) instanceof final StringTag tag ? tag.value() : "";
    }

    public UUID getUUID(final String key) {
        return NbtUtils.loadUUID(this.tags.get(key));
    }

    public int[] getIntArray(final String key) {
        return this.tags.get(key) instanceof final IntArrayTag tag ? tag.values() : new int[0];
    }

    public CompoundTag getCompound(final String key) {
        return this.tags.get(key) instanceof final CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(final String key, final int type) {
        return this.tags.get(key) instanceof final ListTag list && (list.isEmpty() || list.getElementType() == type) ? list : new ListTag();
    }

    @Override
    public CompoundTag copy() {
        final CompoundTag copy = new CompoundTag();
        this.tags.forEach((key, tag) -> copy.put(key, tag.copy()));
        return copy;
    }

    @Override
    public void write(final DataOutput output) throws IOException {
        for (final Map.Entry<String, Tag> entry : this.tags.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(0);
    }
}
