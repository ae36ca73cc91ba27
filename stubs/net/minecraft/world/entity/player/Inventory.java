// Stand-in for Minecraft's Inventory: 36 slots, hotbar 0-8 with the selected one, and the offhand at 40.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SLOT_OFFHAND = 40;

    private final ItemStack[] items = new ItemStack[41];
    public int selected;

    public Inventory() {
        Arrays.fill(this.items, ItemStack.EMPTY);
    }

    public ItemStack getItem(final int slot) {
        return this.items[slot];
    }

    public void setItem(final int slot, final ItemStack stack) {
        this.items[slot] = stack;
    }

    public ItemStack getSelected() {
        return this.items[this.selected];
    }
}
