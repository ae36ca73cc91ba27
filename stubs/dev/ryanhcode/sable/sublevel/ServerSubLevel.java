// Stand-in for Sable's ServerSubLevel: its plot, name, user data, velocities and loading dependencies.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public class ServerSubLevel extends SubLevel {
    private final ServerLevelPlot plot;
    private final Set<UUID> loadingDependencies = new LinkedHashSet<>();
    private final Vector3d linearVelocity = new Vector3d();
    private final Vector3d angularVelocity = new Vector3d();
    private @Nullable String name;
    private @Nullable CompoundTag userDataTag;

    public ServerSubLevel(final ServerLevel level, final UUID uniqueId, final ServerLevelPlot plot, final Pose3d logicalPose) {
        super(level, uniqueId, logicalPose);
        this.plot = plot;
    }

    @Override
    public ServerLevel getLevel() {
        return (ServerLevel) super.getLevel();
    }

    public ServerLevelPlot getPlot() {
        return this.plot;
    }

    public Set<UUID> getLoadingDependencies() {
        return this.loadingDependencies;
    }

    public Vector3d getLinearVelocity() {
        return this.linearVelocity;
    }

    public Vector3d getAngularVelocity() {
        return this.angularVelocity;
    }

    public @Nullable String getName() {
        return this.name;
    }

    public void setName(final @Nullable String name) {
        this.name = name;
    }

    public @Nullable CompoundTag getUserDataTag() {
        return this.userDataTag;
    }

    public void setUserDataTag(final @Nullable CompoundTag userDataTag) {
        this.userDataTag = userDataTag;
    }
}
