// Stand-in for Sable's SubLevel: a moving piece of world, kept in a plot and placed by its pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class SubLevel {
    private final Level level;
    private final UUID uniqueId;
    private final Pose3d logicalPose;
    private final Pose3d lastPose = new Pose3d();

    protected SubLevel(final Level level, final UUID uniqueId, final Pose3d logicalPose) {
        this.level = level;
        this.uniqueId = uniqueId;
        this.logicalPose = logicalPose;
        this.updateLastPose();
    }

    public Level getLevel() {
        return this.level;
    }

    public UUID getUniqueId() {
        return this.uniqueId;
    }

    public Pose3d logicalPose() {
        return this.logicalPose;
    }

    public void updateLastPose() {
        this.lastPose.set(this.logicalPose);
    }
}
