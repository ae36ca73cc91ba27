// Stand-in for Minecraft's Screen: widgets, focus, key and mouse dispatch, and drawing of the widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private @Nullable GuiEventListener focused;

    protected Screen(final Component title) {
        this.title = title;
    }

    public static boolean hasAltDown() {
        final Minecraft minecraft = Minecraft.getInstance();
        return minecraft.keyboardHandler.isKeyDown(GLFW.GLFW_KEY_LEFT_ALT) || minecraft.keyboardHandler.isKeyDown(GLFW.GLFW_KEY_RIGHT_ALT);
    }

    public final void init(final Minecraft minecraft, final int width, final int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        this.children.clear();
        this.renderables.clear();
        this.focused = null;
        this.init();
    }

    protected void init() {
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(final T widget) {
        this.children.add(widget);
        this.renderables.add(widget);
        return widget;
    }

    protected void setInitialFocus(final GuiEventListener listener) {
        if (this.focused != null) {
            this.focused.setFocused(false);
        }
        this.focused = listener;
        listener.setFocused(true);
    }

    public List<? extends GuiEventListener> children() {
        return this.children;
    }

    public boolean keyPressed(final int keyCode, final int scanCode, final int modifiers) {
        // Escape always closes here; Minecraft first checks shouldCloseOnEsc and also moves focus
        // with Tab and the arrow keys.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.onClose();
            return true;
        }
        return this.focused != null && this.focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(final char codePoint, final int modifiers) {
        return this.focused != null && this.focused.charTyped(codePoint, modifiers);
    }

    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        for (final GuiEventListener child : this.children) {
            if (child.isMouseOver(mouseX, mouseY) && child.mouseClicked(mouseX, mouseY, button)) {
                this.setInitialFocus(child);
                return true;
            }
        }
        return false;
    }

    public void render(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
        for (final Renderable renderable : this.renderables) {
            renderable.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Draws nothing here, unlike Minecraft, which fills the area behind the screen.
     */
    public void renderBackground(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
    }

    public void onClose() {
        this.minecraft.setScreen(null);
    }
}
