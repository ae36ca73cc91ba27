// Stand-in for Minecraft's EditBox: a one-line text field that takes typing and Backspace while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(final Font font, final int x, final int y, final int width, final int height, final Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
        this.setValue(this.value);
    }

    public void setValue(final String value) {
        this.value = value.length() > this.maxLength ? value.substring(0, this.maxLength) : value;
        if (this.responder != null) {
            this.responder.accept(this.value);
        }
    }

    public String getValue() {
        return this.value;
    }

    public void setResponder(final Consumer<String> responder) {
        this.responder = responder;
    }

    public boolean canConsumeInput() {
        return this.isFocused() && this.active;
    }

    @Override
    public boolean charTyped(final char codePoint, final int modifiers) {
        if (!this.canConsumeInput() || Character.isISOControl(codePoint)) {
            return false;
        }
        // Typed characters always go at the end here; Minecraft's EditBox inserts at the cursor
        // and rejects characters not allowed in chat.
        this.setValue(this.value + codePoint);
        return true;
    }

    @Override
    public boolean keyPressed(final int keyCode, final int scanCode, final int modifiers) {
        // Only Backspace is handled here, removing the last character; Minecraft's EditBox also
        // handles cursor keys, Delete and copy and paste.
        if (!this.canConsumeInput() || keyCode != GLFW.GLFW_KEY_BACKSPACE || this.value.isEmpty()) {
            return false;
        }
        this.setValue(this.value.substring(0, this.value.length() - 1));
        return true;
    }

    @Override
    public void render(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
        guiGraphics.drawString(null, this.value, this.x, this.y, 0xE0E0E0, true);
    }
}
