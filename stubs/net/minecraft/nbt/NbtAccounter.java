// Stand-in for Minecraft's NbtAccounter: only the unlimited accounter the mod asks for.
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {}

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
