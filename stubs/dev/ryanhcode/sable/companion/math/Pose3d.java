// Stand-in for Sable's Pose3d: maps plot coordinates to the world as orientation * (p - rotationPoint) + position.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public record Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) {
    public Pose3d() {
        this(new Vector3d(), new Quaterniond(), new Vector3d());
    }

    public Pose3d set(final Pose3d other) {
        this.position.set(other.position);
        this.orientation.set(other.orientation);
        this.rotationPoint.set(other.rotationPoint);
        return this;
    }

    public Vector3d transformPosition(final Vector3d point) {
        return this.orientation.transform(point.sub(this.rotationPoint)).add(this.position);
    }
}
