// Stand-in for Minecraft's ByteBufCodecs: the string codec the selected-schematic component syncs with.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_UTF8 =
            StreamCodec.of((buf, value) -> buf.writeUtf(value, Short.MAX_VALUE), buf -> buf.readUtf(Short.MAX_VALUE));

    private ByteBufCodecs() {}
}
