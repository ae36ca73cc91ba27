/*
 * Client-to-server request to paste a named schematic at a global target point. It also carries
 * the clicked sub-level id, a rotation in degrees and a force flag. The fields go on the wire as
 * the name (up to 256 characters), x, y and z as doubles, a presence flag with an optional UUID, a
 * float rotation and a boolean. read mirrors that order.
 */
package dev.ryanhcode.sableschem.network;

import dev.ryanhcode.sableschem.Sableschem;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public record PasteSchematicPayload(String schematicName, Vec3 targetPos, @Nullable UUID clickedSubLevelId, float rotationDegrees, boolean forcePaste) implements CustomPacketPayload {
    public static final Type<PasteSchematicPayload> TYPE = new Type<>(Sableschem.id("paste_schematic"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PasteSchematicPayload> CODEC =
            StreamCodec.of(PasteSchematicPayload::write, PasteSchematicPayload::read);

    private static void write(final RegistryFriendlyByteBuf buf, final PasteSchematicPayload payload) {
        buf.writeUtf(payload.schematicName, 256);
        // The position goes as three raw doubles rather than a block position, keeping the
        // sub-block precision of the aim point.
        buf.writeDouble(payload.targetPos.x);
        buf.writeDouble(payload.targetPos.y);
        buf.writeDouble(payload.targetPos.z);
        buf.writeBoolean(payload.clickedSubLevelId != null);

        if (payload.clickedSubLevelId != null) {
            buf.writeUUID(payload.clickedSubLevelId);
        }

        // Rotation stays in degrees on the wire; the server handler converts it to radians before
        // pasting.
        buf.writeFloat(payload.rotationDegrees);
        buf.writeBoolean(payload.forcePaste);
    }

    private static PasteSchematicPayload read(final RegistryFriendlyByteBuf buf) {
        final String schematicName = buf.readUtf(256);
        // Java evaluates constructor arguments left to right, so the three reads fill x, y and z
        // in the order they were written.
        final Vec3 targetPos = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        final UUID clickedSubLevelId = buf.readBoolean() ? buf.readUUID() : null;
        final float rotationDegrees = buf.readFloat();
        final boolean forcePaste = buf.readBoolean();
        return new PasteSchematicPayload(schematicName, targetPos, clickedSubLevelId, rotationDegrees, forcePaste);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
