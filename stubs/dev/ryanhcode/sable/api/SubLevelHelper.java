// Stand-in for Sable's SubLevelHelper: which sub-level's plot holds a point, the point through its pose,
// and a sub-level's loading-dependency chain.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public class SubLevelHelper {
    public @Nullable SubLevel getContaining(final Level level, final BlockPos pos) {
        return this.getContaining(level, pos.getX(), pos.getZ());
    }

    public @Nullable SubLevel getContaining(final Level level, final Vec3 pos) {
        return this.getContaining(level, Math.floor(pos.x), Math.floor(pos.z));
    }

    private @Nullable SubLevel getContaining(final Level level, final double x, final double z) {
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            return null;
        }
        final int shift = container.getLogPlotSize() + 4;
        return container.getSubLevel(((int) x >> shift) - container.getOrigin().x, ((int) z >> shift) - container.getOrigin().y);
    }

    public Vec3 projectOutOfSubLevel(final Level level, final Vec3 pos) {
        final SubLevel subLevel = this.getContaining(level, pos);
        if (subLevel == null) {
            return pos;
        }
        final Vector3d global = subLevel.logicalPose().transformPosition(new Vector3d(pos.x, pos.y, pos.z));
        return new Vec3(global.x, global.y, global.z);
    }

    public static Collection<ServerSubLevel> getLoadingDependencyChain(final ServerSubLevel subLevel) {
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(subLevel.getLevel());
        final Map<UUID, ServerSubLevel> chain = new LinkedHashMap<>();
        final Deque<ServerSubLevel> pending = new ArrayDeque<>();
        pending.add(subLevel);
        while (!pending.isEmpty()) {
            final ServerSubLevel next = pending.poll();
            if (chain.putIfAbsent(next.getUniqueId(), next) == null) {
                for (final UUID dependency : next.getLoadingDependencies()) {
                    if (container.getSubLevel(dependency) instanceof final ServerSubLevel found) {
                        pending.add(found);
                    }
                }
            }
        }
        return chain.values();
    }
}
