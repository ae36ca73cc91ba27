/*
 * Sends custom payloads from client to server through the first ServiceLoader provider; with no
 * provider registered, initializing INSTANCE throws an IllegalStateException.
 */
package dev.ryanhcode.sableschem.platform;

import java.util.ServiceLoader;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public interface SableschemClientNetworkingPlatform {

    SableschemClientNetworkingPlatform INSTANCE = ServiceLoader.load(SableschemClientNetworkingPlatform.class)
        .findFirst()
        .orElseThrow(() -> new IllegalStateException("No Sableschem client networking platform implementation found"));

    void sendToServer(CustomPacketPayload payload);
}
