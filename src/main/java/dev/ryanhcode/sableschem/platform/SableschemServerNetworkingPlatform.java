/*
 * Sends custom payloads from the server to one player through the first ServiceLoader provider; if
 * no provider is registered, initializing INSTANCE throws an IllegalStateException.
 */
package dev.ryanhcode.sableschem.platform;

import java.util.ServiceLoader;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public interface SableschemServerNetworkingPlatform {

    SableschemServerNetworkingPlatform INSTANCE = ServiceLoader.load(SableschemServerNetworkingPlatform.class)
        .findFirst()
        .orElseThrow(() -> new IllegalStateException("No Sableschem server networking platform implementation found"));

    void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);
}
