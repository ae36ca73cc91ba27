// Stand-in for Sable's SableNBTUtils: poses, vectors and bounding boxes as tags.
package dev.ryanhcode.sable.util;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;

import net.minecraft.nbt.CompoundTag;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class SableNBTUtils {
    private SableNBTUtils() {}

    public static CompoundTag writeVector3d(final Vector3d vector) {
        final CompoundTag tag = new CompoundTag();
        tag.putDouble("x", vector.x);
        tag.putDouble("y", vector.y);
        tag.putDouble("z", vector.z);
        return tag;
    }

    public static Vector3d readVector3d(final CompoundTag tag) {
        return new Vector3d(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z"));
    }

    public static CompoundTag writePose3d(final Pose3d pose) {
        final CompoundTag tag = new CompoundTag();
        tag.put("position", writeVector3d(pose.position()));
        final CompoundTag orientation = writeVector3d(new Vector3d(pose.orientation().x, pose.orientation().y, pose.orientation().z));
        orientation.putDouble("w", pose.orientation().w);
        tag.put("orientation", orientation);
        tag.put("rotation_point", writeVector3d(pose.rotationPoint()));
        return tag;
    }

    public static Pose3d readPose3d(final CompoundTag tag) {
        final CompoundTag orientation = tag.getCompound("orientation");
        return new Pose3d(readVector3d(tag.getCompound("position")),
                new Quaterniond(orientation.getDouble("x"), orientation.getDouble("y"), orientation.getDouble("z"), orientation.contains("w") ? orientation.getDouble("w") : 1.0),
                readVector3d(tag.getCompound("rotation_point")));
    }

    public static CompoundTag writeBoundingBox(final BoundingBox3d box) {
        final CompoundTag tag = new CompoundTag();
        tag.put("min", writeVector3d(new Vector3d(box.minX(), box.minY(), box.minZ())));
        tag.put("max", writeVector3d(new Vector3d(box.maxX(), box.maxY(), box.maxZ())));
        return tag;
    }

    public static BoundingBox3d readBoundingBox(final CompoundTag tag) {
        final Vector3d min = readVector3d(tag.getCompound("min"));
        final Vector3d max = readVector3d(tag.getCompound("max"));
        return new BoundingBox3d(min.x, min.y, min.z, max.x, max.y, max.z);
    }
}
