// Stand-in for Minecraft's KeyboardHandler: takes GLFW's key and char callbacks, keeps which keys are
// down, and hands presses and typed characters to the open screen.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private final Set<Integer> keysDown = new HashSet<>();

    public KeyboardHandler(final Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(final long window, final int key, final int scanCode, final int action, final int modifiers) {
        if (action == GLFW.GLFW_RELEASE) {
            this.keysDown.remove(key);
            return;
        }
        this.keysDown.add(key);
        if (this.minecraft.screen != null) {
            this.minecraft.screen.keyPressed(key, scanCode, modifiers);
        }
    }

    public void charTyped(final long window, final int codePoint, final int modifiers) {
        if (this.minecraft.screen != null) {
            this.minecraft.screen.charTyped((char) codePoint, modifiers);
        }
    }

    public boolean isKeyDown(final int key) {
        return this.keysDown.contains(key);
    }
}
