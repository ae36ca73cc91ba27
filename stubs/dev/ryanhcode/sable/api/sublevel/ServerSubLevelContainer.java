// Stand-in for Sable's ServerSubLevelContainer: a 2^logSideLength square grid of plot slots; local slot
// (x, z) is the global plot (origin.x + x, origin.y + z) and spans 2^(logPlotSize + 4) blocks in x and z.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector2i;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final ServerLevel level;
    private final Vector2i origin;
    private final int logSideLength;
    private final int logPlotSize;
    private final ServerSubLevel[] slots;
    private final Map<UUID, ServerSubLevel> byId = new LinkedHashMap<>();
    private final SubLevelPhysicsSystem physicsSystem = new SubLevelPhysicsSystem();

    public ServerSubLevelContainer(final ServerLevel level, final Vector2i origin, final int logSideLength, final int logPlotSize) {
        this.level = level;
        this.origin = new Vector2i(origin);
        this.logSideLength = logSideLength;
        this.logPlotSize = logPlotSize;
        this.slots = new ServerSubLevel[1 << (2 * logSideLength)];
        attach(level, this);
    }

    public SubLevel allocateSubLevel(final UUID uuid, final int x, final int z, final Pose3d pose) {
        final int side = 1 << this.logSideLength;
        if (x < 0 || z < 0 || x >= side || z >= side) {
            throw new IllegalArgumentException("Plot slot (" + x + ", " + z + ") is outside the container");
        }
        if (this.slots[z * side + x] != null || this.byId.containsKey(uuid)) {
            throw new IllegalStateException("Plot slot (" + x + ", " + z + ") or sub-level " + uuid + " is taken");
        }
        final ServerSubLevel subLevel = new ServerSubLevel(this.level, uuid, new ServerLevelPlot(this, x, z), new Pose3d().set(pose));
        this.slots[z * side + x] = subLevel;
        this.byId.put(uuid, subLevel);
        return subLevel;
    }

    @Override
    public @Nullable SubLevel getSubLevel(final UUID uuid) {
        return this.byId.get(uuid);
    }

    public @Nullable SubLevel getSubLevel(final int x, final int z) {
        final int side = 1 << this.logSideLength;
        return x < 0 || z < 0 || x >= side || z >= side ? null : this.slots[z * side + x];
    }

    public Collection<ServerSubLevel> getAllSubLevels() {
        return this.byId.values();
    }

    public void removeSubLevel(final SubLevel subLevel, final SubLevelRemovalReason reason) {
        final ServerSubLevel removed = this.byId.remove(subLevel.getUniqueId());
        if (removed != null) {
            final ServerLevelPlot plot = removed.getPlot();
            this.slots[plot.getZ() * (1 << this.logSideLength) + plot.getX()] = null;
        }
    }

    public Vector2i getOrigin() {
        return this.origin;
    }

    public int getLogSideLength() {
        return this.logSideLength;
    }

    public int getLogPlotSize() {
        return this.logPlotSize;
    }

    public SubLevelPhysicsSystem physicsSystem() {
        return this.physicsSystem;
    }
}
