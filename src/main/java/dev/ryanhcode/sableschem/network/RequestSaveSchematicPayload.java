/*
 * Client-to-server request to save the structure at a clicked block under a typed name, optionally
 * naming the sub-level that was clicked. The wire order is the block position, a presence flag
 * with an optional UUID, then the name capped at 256 characters. read mirrors that order field for
 * field.
 */
package dev.ryanhcode.sableschem.network;

import dev.ryanhcode.sableschem.Sableschem;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.jetbrains.annotations.Nullable;

public record RequestSaveSchematicPayload(BlockPos clickedPos, @Nullable UUID clickedSubLevelId, String schematicName) implements CustomPacketPayload {
    public static final Type<RequestSaveSchematicPayload> TYPE = new Type<>(Sableschem.id("request_save_schematic"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RequestSaveSchematicPayload> CODEC =
            StreamCodec.of(RequestSaveSchematicPayload::write, RequestSaveSchematicPayload::read);

    private static void write(final RegistryFriendlyByteBuf buf, final RequestSaveSchematicPayload payload) {
        buf.writeBlockPos(payload.clickedPos);
        buf.writeBoolean(payload.clickedSubLevelId != null);

        if (payload.clickedSubLevelId != null) {
            buf.writeUUID(payload.clickedSubLevelId);
        }

        // The name is sent as typed; the server handler sanitizes it and rejects it when the
        // result is blank.
        buf.writeUtf(payload.schematicName, 256);
    }

    private static RequestSaveSchematicPayload read(final RegistryFriendlyByteBuf buf) {
        final BlockPos clickedPos = buf.readBlockPos();
        final UUID clickedSubLevelId = buf.readBoolean() ? buf.readUUID() : null;
        final String schematicName = buf.readUtf(256);
        return new RequestSaveSchematicPayload(clickedPos, clickedSubLevelId, schematicName);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
