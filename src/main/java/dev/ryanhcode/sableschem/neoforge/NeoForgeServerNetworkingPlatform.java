/*
 * Implements server-to-client sending on NeoForge by handing each payload straight to
 * PacketDistributor.sendToPlayer, which sends it to that one player only.
 */
package dev.ryanhcode.sableschem.neoforge;

import dev.ryanhcode.sableschem.platform.SableschemServerNetworkingPlatform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class NeoForgeServerNetworkingPlatform implements SableschemServerNetworkingPlatform {

    @Override
    public void sendToPlayer(final ServerPlayer player, final CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }
}
