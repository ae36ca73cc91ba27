// Stand-in for Minecraft's ServerLevel: a level with the game time the host advances.
package net.minecraft.server.level;

import java.util.HashSet;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /**
     * Always the overworld here.
     */
    private final ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private long gameTime;

    public ServerLevel() {
        super(false, new HashSet<>());
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }

    public long getGameTime() {
        return this.gameTime;
    }

    /**
     * Only advances the game time by one.
     */
    public void tick() {
        this.gameTime++;
    }
}
