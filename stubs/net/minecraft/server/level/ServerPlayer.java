// Stand-in for Minecraft's ServerPlayer: keeps the chat and action-bar messages it is shown.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();

    public ServerPlayer(final ServerLevel level, final UUID uuid, final Inventory inventory) {
        super(level, uuid, inventory);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) this.level();
    }

    /**
     * Stores the message instead of sending it to the client.
     */
    public void displayClientMessage(final Component message, final boolean overlay) {
        (overlay ? this.actionBar : this.chat).add(message);
    }
}
