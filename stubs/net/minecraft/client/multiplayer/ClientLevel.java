// Stand-in for Minecraft's ClientLevel: in single player it sees the server level's blocks.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(final ServerLevel serverLevel) {
        super(true, serverLevel.solidBlocks());
    }
}
