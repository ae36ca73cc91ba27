/*
 * Shows a scrollable list of schematic names sent by the server and lets the player pick one,
 * clear the choice or cancel. The names are copied at construction and turned into list entries
 * when init lays out the screen, and the entry matching the current selection is preselected.
 * Select sends the highlighted name to the server and Clear sends a null name. Every button closes
 * the screen afterwards, and Cancel sends nothing.
 */
package dev.ryanhcode.sableschem.client;

import dev.ryanhcode.sableschem.network.SelectSchematicPayload;
import dev.ryanhcode.sableschem.platform.SableschemClientNetworkingPlatform;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class SchematicBrowserScreen extends Screen {
    private final List<String> schematics;
    @Nullable
    private final String currentSelection;
    private SchematicList list;

    public SchematicBrowserScreen(List<String> schematics, @Nullable String currentSelection) {
        super(Component.translatable("screen.sableschem.browser_title"));
        // List.copyOf takes an unmodifiable snapshot and throws on null elements, so the names
        // shown cannot change under the screen.
        this.schematics = List.copyOf(schematics);
        this.currentSelection = currentSelection;
    }

    @Override
    protected void init() {
        // The list starts at y 32 below the title and is 68 pixels shorter than the screen, which
        // leaves room for the button row at height - 30. Each row is 20 pixels tall.
        this.list = this.addRenderableWidget(new SchematicList(
                this.minecraft,
                this.width,
                this.height - 68,
                32,
                20));

        for (String schematic : this.schematics) {
            this.list.addSchematic(schematic);
        }
        // This runs after all entries are added because the lookup walks the list's children. A
        // null or unknown selection leaves nothing selected.
        this.list.selectByName(this.currentSelection);

        int buttonY = this.height - 30;
        // Three 100-pixel buttons form a centred row with 4-pixel gaps, at x offsets -154, -50 and
        // +54 from the centre.
        this.addRenderableWidget(Button.builder(
                        Component.translatable("screen.sableschem.select"),
                        button -> this.confirmSelection())
                .bounds(this.width / 2 - 154, buttonY, 100, 20)
                .build());

        this.addRenderableWidget(Button.builder(
                        Component.translatable("screen.sableschem.clear"),
                        button -> this.clearSelection())
                .bounds(this.width / 2 - 50, buttonY, 100, 20)
                .build());

        this.addRenderableWidget(Button.builder(
                        Component.translatable("gui.cancel"),
                        button -> this.onClose())
                .bounds(this.width / 2 + 54, buttonY, 100, 20)
                .build());
    }

    /**
     * With nothing highlighted no packet is sent, but the screen still closes.
     */
    private void confirmSelection() {
        SchematicEntry selected = this.list.getSelected();
        if (selected != null) {
            SableschemClientNetworkingPlatform.INSTANCE.sendToServer(new SelectSchematicPayload(selected.name));
        }
        this.onClose();
    }

    private void clearSelection() {
        SableschemClientNetworkingPlatform.INSTANCE.sendToServer(new SelectSchematicPayload(null));
        this.onClose();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 12, 0xFFFFFF);

        if (this.schematics.isEmpty()) {
            guiGraphics.drawCenteredString(this.font, Component.translatable("screen.sableschem.empty"), this.width / 2, this.height / 2, 0xAAAAAA);
        }
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreen(null);
        }
    }

    private final class SchematicList extends ObjectSelectionList<SchematicEntry> {
        private SchematicList(final Minecraft minecraft, final int width, final int height, final int y0, final int itemHeight) {
            super(minecraft, width, height, y0, itemHeight);
        }

        private void addSchematic(String name) {
            this.addEntry(new SchematicEntry(name));
        }

        /**
         * Matches without regard to case and stops at the first hit, scrolling so the chosen row
         * sits in the middle of the view.
         */
        private void selectByName(@Nullable String name) {
            if (name == null) {
                return;
            }

            for (SchematicEntry entry : this.children()) {
                if (entry.name.equalsIgnoreCase(name)) {
                    this.setSelected(entry);
                    this.centerScrollOn(entry);
                    break;
                }
            }
        }
    }

    private final class SchematicEntry extends ObjectSelectionList.Entry<SchematicEntry> {
        private final String name;

        private SchematicEntry(final String name) {
            this.name = name;
        }

        @Override
        public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
            // Draws the row that the list currently has selected in a warm yellow and all other
            // rows in white.
            int color = this.equals(SchematicBrowserScreen.this.list.getSelected()) ? 0xFFE082 : 0xFFFFFF;
            guiGraphics.drawString(SchematicBrowserScreen.this.font, this.name, left + 6, top + 6, color, false);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Any button press selects this row, but the click is reported as handled only for
            // button 0 with a non-negative mouseY.
            SchematicBrowserScreen.this.list.setSelected(this);
            return button == 0 && mouseY >= 0.0;
        }

        @Override
        public Component getNarration() {
            return Component.literal(this.name);
        }
    }
}
