/*
 * Gives the shared code a platform-neutral way to send client-to-server custom payloads,
 * delegating each send to NeoForge's PacketDistributor.
 */
package dev.ryanhcode.sableschem.neoforge.client;

import dev.ryanhcode.sableschem.platform.SableschemClientNetworkingPlatform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

public final class NeoForgeClientNetworkingPlatform implements SableschemClientNetworkingPlatform {
    @Override
    public void sendToServer(final CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }
}
