// Stand-in for Minecraft's ObjectSelectionList: rows of entries, one selected; a click goes to the
// entry on that row.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    private final List<E> entries = new ArrayList<>();
    private final int itemHeight;
    private @Nullable E selected;
    private double scrollAmount;

    protected ObjectSelectionList(final Minecraft minecraft, final int width, final int height, final int y, final int itemHeight) {
        super(0, y, width, height, Component.literal(""));
        this.itemHeight = itemHeight;
    }

    protected int addEntry(final E entry) {
        this.entries.add(entry);
        return this.entries.size() - 1;
    }

    public List<E> children() {
        return this.entries;
    }

    public void setSelected(final @Nullable E entry) {
        this.selected = entry;
    }

    public @Nullable E getSelected() {
        return this.selected;
    }

    protected void centerScrollOn(final E entry) {
        final double maxScroll = Math.max(0, this.entries.size() * this.itemHeight - this.height);
        this.scrollAmount = Math.max(0, Math.min(maxScroll, this.entries.indexOf(entry) * this.itemHeight + this.itemHeight / 2.0 - this.height / 2.0));
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        final int row = (int) Math.floor((mouseY - this.y + this.scrollAmount) / this.itemHeight);
        return this.isMouseOver(mouseX, mouseY) && row < this.entries.size() && this.entries.get(row).mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
        for (int index = 0; index < this.entries.size(); index++) {
            final int top = this.y + index * this.itemHeight - (int) this.scrollAmount;
            // Only rows wholly inside the list are drawn here, while Minecraft's list also draws
            // partly visible rows, clipped to its area.
            if (top >= this.y && top + this.itemHeight <= this.y + this.height) {
                // Hovered is always false here; Minecraft passes whether the mouse is over that
                // row.
                this.entries.get(index).render(guiGraphics, index, top, this.x, this.width, this.itemHeight, mouseX, mouseY, false, partialTick);
            }
        }
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick);

        public abstract Component getNarration();
    }
}
