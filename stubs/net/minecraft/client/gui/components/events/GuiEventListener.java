// Stand-in for Minecraft's GuiEventListener: mouse, key and focus events of a GUI element.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        return false;
    }

    default boolean keyPressed(final int keyCode, final int scanCode, final int modifiers) {
        return false;
    }

    default boolean charTyped(final char codePoint, final int modifiers) {
        return false;
    }

    default boolean isMouseOver(final double mouseX, final double mouseY) {
        return false;
    }

    default void setFocused(final boolean focused) {
    }
}
