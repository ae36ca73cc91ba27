// Stand-in for NeoForge's IPayloadContext: the player a payload came from or went to; queued work runs at once.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    default void enqueueWork(final Runnable task) {
        task.run();
    }
}
