// Stand-in for Minecraft's LocalPlayer: the client's player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /**
     * Minecraft's LocalPlayer constructor takes no UUID or Inventory; its id comes from the game
     * profile.
     */
    public LocalPlayer(final ClientLevel level, final UUID uuid, final Inventory inventory) {
        super(level, uuid, inventory);
    }
}
