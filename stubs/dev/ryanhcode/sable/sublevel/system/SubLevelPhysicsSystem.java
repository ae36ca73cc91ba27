// Stand-in for Sable's SubLevelPhysicsSystem: its pipeline moves a sub-level and adds to its velocities.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class SubLevelPhysicsSystem {
    private final Pipeline pipeline = new Pipeline();

    public Pipeline getPipeline() {
        return this.pipeline;
    }

    public static class Pipeline {
        public void teleport(final ServerSubLevel subLevel, final Vector3d position, final Quaterniond orientation) {
            subLevel.logicalPose().position().set(position);
            subLevel.logicalPose().orientation().set(orientation);
        }

        public void addLinearAndAngularVelocity(final ServerSubLevel subLevel, final Vector3d linearVelocity, final Vector3d angularVelocity) {
            subLevel.getLinearVelocity().add(linearVelocity);
            subLevel.getAngularVelocity().add(angularVelocity);
        }
    }
}
