// Stand-in for Sable's SubLevelData: a sub-level's full tag.
package dev.ryanhcode.sable.sublevel.storage.serialization;

import net.minecraft.nbt.CompoundTag;

public record SubLevelData(CompoundTag fullTag) {
}
