/*
 * Server-to-client payload that tells the client to open the save-name screen for a clicked block
 * and, when known, the sub-level that block belongs to. The codec writes the block position, then
 * a presence flag, then the UUID only when it is present. read consumes the same fields in exactly
 * that order.
 */
package dev.ryanhcode.sableschem.network;

import dev.ryanhcode.sableschem.Sableschem;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.jetbrains.annotations.Nullable;

public record OpenSaveNameScreenPayload(BlockPos clickedPos, @Nullable UUID clickedSubLevelId) implements CustomPacketPayload {
    public static final Type<OpenSaveNameScreenPayload> TYPE = new Type<>(Sableschem.id("open_save_name_screen"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenSaveNameScreenPayload> CODEC =
            StreamCodec.of(OpenSaveNameScreenPayload::write, OpenSaveNameScreenPayload::read);

    private static void write(final RegistryFriendlyByteBuf buf, final OpenSaveNameScreenPayload payload) {
        buf.writeBlockPos(payload.clickedPos);
        // The boolean flag lets a null id cross the wire; read takes a UUID only when this flag is
        // true, so write and read must keep this field order in step.
        buf.writeBoolean(payload.clickedSubLevelId != null);

        if (payload.clickedSubLevelId != null) {
            buf.writeUUID(payload.clickedSubLevelId);
        }
    }

    private static OpenSaveNameScreenPayload read(final RegistryFriendlyByteBuf buf) {
        final BlockPos clickedPos = buf.readBlockPos();
        final UUID clickedSubLevelId = buf.readBoolean() ? buf.readUUID() : null;
        return new OpenSaveNameScreenPayload(clickedPos, clickedSubLevelId);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
