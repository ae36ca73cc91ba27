// Stand-in for NeoForge's PacketDistributor: encodes a payload with its registered codec, decodes it and
// calls the handler of that direction, in process, between the one local client and its server player.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static ServerPlayer connectedPlayer;

    private PacketDistributor() {}

    /**
     * NeoForge has no such method; sendToServer gives handlers whichever player was last set here
     * as the sender.
     */
    public static void connect(final ServerPlayer player) {
        connectedPlayer = player;
    }

    public static void sendToServer(final CustomPacketPayload payload) {
        deliver(PayloadRegistrar.TO_SERVER, payload, connectedPlayer);
    }

    public static void sendToPlayer(final ServerPlayer player, final CustomPacketPayload payload) {
        // The player argument is ignored: the local client's player always receives the payload.
        deliver(PayloadRegistrar.TO_CLIENT, payload, Minecraft.getInstance().player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(final Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> registrations,
                                                                final T payload, final Player receiver) {
        final PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) registrations.get(payload.type());
        if (registration == null) {
            throw new IllegalStateException("No handler registered in this direction for payload " + payload.type().id());
        }
        final RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buffer, payload);
        registration.handler().handle(registration.codec().decode(buffer), () -> receiver);
    }
}
