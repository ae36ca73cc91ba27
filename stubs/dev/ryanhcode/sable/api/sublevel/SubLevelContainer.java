// Stand-in for Sable's SubLevelContainer: the sub-levels attached to a level, by id.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class SubLevelContainer {
    private static final Map<Level, ServerSubLevelContainer> CONTAINERS = new WeakHashMap<>();

    public static @Nullable ServerSubLevelContainer getContainer(final Level level) {
        return CONTAINERS.get(level);
    }

    public static void attach(final Level level, final ServerSubLevelContainer container) {
        CONTAINERS.put(level, container);
    }

    public abstract @Nullable SubLevel getSubLevel(UUID uuid);
}
