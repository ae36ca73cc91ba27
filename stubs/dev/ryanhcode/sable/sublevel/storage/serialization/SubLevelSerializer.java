// Stand-in for Sable's SubLevelSerializer: a sub-level's id, pose, plot, world bounds, dependencies within
// the chain, velocities, name and user data as one tag.
package dev.ryanhcode.sable.sublevel.storage.serialization;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.util.SableNBTUtils;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;

import org.joml.Vector3d;

public final class SubLevelSerializer {
    private SubLevelSerializer() {}

    public static SubLevelData toData(final ServerSubLevel subLevel, final Collection<UUID> chainUuids) {
        final CompoundTag tag = new CompoundTag();
        tag.putUUID("uuid", subLevel.getUniqueId());
        tag.put("pose", SableNBTUtils.writePose3d(subLevel.logicalPose()));
        tag.put("plot", subLevel.getPlot().save());

        final BoundingBox3ic blocks = subLevel.getPlot().getBoundingBox();
        if (blocks != null) {
            final double[] min = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
            final double[] max = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
            for (int corner = 0; corner < 8; corner++) {
                final Vector3d point = subLevel.logicalPose().transformPosition(new Vector3d(
                        (corner & 1) == 0 ? blocks.minX() : blocks.maxX() + 1,
                        (corner & 2) == 0 ? blocks.minY() : blocks.maxY() + 1,
                        (corner & 4) == 0 ? blocks.minZ() : blocks.maxZ() + 1));
                for (int axis = 0; axis < 3; axis++) {
                    min[axis] = Math.min(min[axis], point.get(axis));
                    max[axis] = Math.max(max[axis], point.get(axis));
                }
            }
            tag.put("world_bounds", SableNBTUtils.writeBoundingBox(new BoundingBox3d(min[0], min[1], min[2], max[0], max[1], max[2])));
        }

        final ListTag dependencies = new ListTag();
        subLevel.getLoadingDependencies().stream().filter(chainUuids::contains).forEach(uuid -> dependencies.add(NbtUtils.createUUID(uuid)));
        tag.put("loading_dependencies", dependencies);
        tag.put("linear_velocity", SableNBTUtils.writeVector3d(subLevel.getLinearVelocity()));
        tag.put("angular_velocity", SableNBTUtils.writeVector3d(subLevel.getAngularVelocity()));
        if (subLevel.getName() != null) {
            tag.putString("display_name", subLevel.getName());
        }
        if (subLevel.getUserDataTag() != null) {
            tag.put("user_data", subLevel.getUserDataTag().copy());
        }
        return new SubLevelData(tag);
    }
}
