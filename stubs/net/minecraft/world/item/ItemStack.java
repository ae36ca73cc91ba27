// Stand-in for Minecraft's ItemStack: an item with its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    /**
     * The empty stack holds a null item here; in Minecraft it holds air.
     */
    public static final ItemStack EMPTY = new ItemStack(null);

    private final @Nullable Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(final @Nullable Item item) {
        this.item = item;
    }

    public @Nullable Item getItem() {
        return this.item;
    }

    public boolean is(final Item item) {
        return this.item == item;
    }

    public int getMaxStackSize() {
        return this.item == null ? 64 : this.item.getDefaultMaxStackSize();
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(final DataComponentType<? extends T> type) {
        return (T) this.components.get(type);
    }

    public <T> void set(final DataComponentType<? super T> type, final @Nullable T value) {
        this.components.put(type, value);
    }

    public void remove(final DataComponentType<?> type) {
        this.components.remove(type);
    }
}
