/*
 * Client-to-server request to set the held tool's selected schematic, or to clear it when the name
 * is null. On the wire it is a presence flag, followed by a name of up to 256 characters only when
 * the flag is true.
 */
package dev.ryanhcode.sableschem.network;

import dev.ryanhcode.sableschem.Sableschem;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.jetbrains.annotations.Nullable;

public record SelectSchematicPayload(@Nullable String schematicName) implements CustomPacketPayload {
    public static final Type<SelectSchematicPayload> TYPE = new Type<>(Sableschem.id("select_schematic"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SelectSchematicPayload> CODEC =
            StreamCodec.of(SelectSchematicPayload::write, SelectSchematicPayload::read);

    private static void write(final RegistryFriendlyByteBuf buf, final SelectSchematicPayload payload) {
        // Null and an empty string differ on the wire: null sends only false, while "" sends true
        // plus an empty string. The server handler treats null and any blank name alike, as a
        // request to clear the selection.
        buf.writeBoolean(payload.schematicName != null);

        if (payload.schematicName != null) {
            buf.writeUtf(payload.schematicName, 256);
        }
    }

    private static SelectSchematicPayload read(final RegistryFriendlyByteBuf buf) {
        return new SelectSchematicPayload(buf.readBoolean() ? buf.readUtf(256) : null);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
