/*
 * Asks the player for a schematic name before a save request goes to the server, carrying the
 * clicked block position and optional sub-level id from the opening packet. The name box is
 * prefilled with a timestamped default, and Save is enabled only while the trimmed text is
 * non-empty. Save, Enter or keypad Enter call submit, which sends the request and closes the
 * screen. Cancel and Escape close it without sending.
 */
package dev.ryanhcode.sableschem.client;

import dev.ryanhcode.sableschem.network.RequestSaveSchematicPayload;
import dev.ryanhcode.sableschem.platform.SableschemClientNetworkingPlatform;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class SchematicNameScreen extends Screen {
    /**
     * Gives the default name a sortable stamp made of a four-digit year, then month and day, an
     * underscore, then hour, minute and second, all zero-padded to two digits.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");

    private final BlockPos clickedPos;
    @Nullable
    private final UUID clickedSubLevelId;
    private EditBox nameBox;

    public SchematicNameScreen(BlockPos clickedPos, @Nullable UUID clickedSubLevelId) {
        super(Component.translatable("screen.sableschem.save_title"));
        this.clickedPos = clickedPos;
        this.clickedSubLevelId = clickedSubLevelId;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        this.nameBox = new EditBox(this.font, centerX - 110, centerY - 10, 220, 20, Component.translatable("screen.sableschem.name_hint"));
        // Caps typed input at 80 characters, while the prefilled default is 25 characters long: a
        // 10-character prefix plus a 15-character stamp.
        this.nameBox.setMaxLength(80);
        this.nameBox.setValue("schematic_" + LocalDateTime.now().format(FORMATTER));
        // The responder is attached after setValue, so the prefill does not trigger it. The call
        // at the end of init sets the first button state once the Save button exists.
        this.nameBox.setResponder(value -> this.updateButtonStates());
        this.addRenderableWidget(this.nameBox);
        this.setInitialFocus(this.nameBox);

        this.addRenderableWidget(Button.builder(Component.translatable("screen.sableschem.save"), button -> this.submit())
                .bounds(centerX - 110, centerY + 20, 106, 20)
                .build());

        this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> this.onClose())
                .bounds(centerX + 4, centerY + 20, 106, 20)
                .build());

        this.updateButtonStates();
    }

    /**
     * Finds the Save button by comparing each child's message with a fresh translatable component
     * for the save key. Any other button given that same key would be toggled too.
     */
    private void updateButtonStates() {
        for (GuiEventListener child : this.children()) {
            if (child instanceof Button button && button.getMessage().equals(Component.translatable("screen.sableschem.save"))) {
                button.active = !this.nameBox.getValue().trim().isEmpty();
            }
        }
    }

    private void submit() {
        // Trimming here matches the button rule, so a name made only of spaces is never sent, even
        // when submit is reached through Enter.
        String name = this.nameBox.getValue().trim();
        if (name.isEmpty()) {
            return;
        }

        SableschemClientNetworkingPlatform.INSTANCE.sendToServer(new RequestSaveSchematicPayload(this.clickedPos, this.clickedSubLevelId, name));
        this.onClose();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter or keypad Enter submits the name
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            this.submit();
            return true;
        }

        // The name box sees every other key but Escape first, and any such key counts as handled
        // while the box can accept input.
        if (keyCode != GLFW.GLFW_KEY_ESCAPE && (this.nameBox.keyPressed(keyCode, scanCode, modifiers) || this.nameBox.canConsumeInput())) {
            return true;
        }

        // Escape and other keys get the default screen handling, which closes the screen on Escape.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // The title sits 34 pixels above the centre and the hint 24 above it, both over the name
        // box, whose top is 10 pixels above centre.
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, this.height / 2 - 34, 0xFFFFFF);
        guiGraphics.drawString(this.font, Component.translatable("screen.sableschem.name_hint"), this.width / 2 - 110, this.height / 2 - 24, 0xAAAAAA);
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreen(null);
        }
    }
}
