/*
 * Server-to-client payload carrying the schematic names to list in the browser, plus an optional
 * name to preselect. On the wire it is a VarInt count, each name capped at 256 characters, then a
 * presence flag and the selected name only when it is present. read rebuilds the list in the same
 * order and passes it through the compact constructor.
 */
package dev.ryanhcode.sableschem.network;

import dev.ryanhcode.sableschem.Sableschem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.jetbrains.annotations.Nullable;

public record OpenSchematicBrowserPayload(List<String> schematicNames, @Nullable String selectedSchematic) implements CustomPacketPayload {
    public static final Type<OpenSchematicBrowserPayload> TYPE = new Type<>(Sableschem.id("open_schematic_browser"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenSchematicBrowserPayload> CODEC =
            StreamCodec.of(OpenSchematicBrowserPayload::write, OpenSchematicBrowserPayload::read);

    public OpenSchematicBrowserPayload {
        // Stores an immutable copy, so later changes to the caller's list never reach the payload;
        // List.copyOf throws NullPointerException for a null list or a null element.
        schematicNames = List.copyOf(schematicNames);
    }

    private static void write(final RegistryFriendlyByteBuf buf, final OpenSchematicBrowserPayload payload) {
        buf.writeVarInt(payload.schematicNames.size());

        for (final String schematicName : payload.schematicNames) {
            // The 256-character cap matches the limit on read; writeUtf throws rather than
            // truncating when a name is longer.
            buf.writeUtf(schematicName, 256);
        }

        buf.writeBoolean(payload.selectedSchematic != null);

        if (payload.selectedSchematic != null) {
            buf.writeUtf(payload.selectedSchematic, 256);
        }
    }

    private static OpenSchematicBrowserPayload read(final RegistryFriendlyByteBuf buf) {
        final int count = buf.readVarInt();
        final List<String> schematicNames = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            schematicNames.add(buf.readUtf(256));
        }

        // The selected name follows the whole list, behind its own presence flag.
        final String selectedSchematic = buf.readBoolean() ? buf.readUtf(256) : null;
        return new OpenSchematicBrowserPayload(schematicNames, selectedSchematic);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
