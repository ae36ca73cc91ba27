// Stand-in for Minecraft's Window: a hidden GLFW window without a GL context, opened on first use.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class Window {
    private final long window;

    public Window(final int width, final int height) {
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not be initialized");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        this.window = GLFW.glfwCreateWindow(width, height, "Minecraft", 0L, 0L);
        if (this.window == 0L) {
            throw new IllegalStateException("GLFW could not create a window");
        }
    }

    public long getWindow() {
        return this.window;
    }

    /**
     * Raw window width with no GUI scale, unlike Minecraft, which divides the framebuffer width by
     * its GUI scale.
     */
    public int getGuiScaledWidth() {
        final int[] width = new int[1];
        GLFW.glfwGetWindowSize(this.window, width, new int[1]);
        return width[0];
    }

    public int getGuiScaledHeight() {
        final int[] height = new int[1];
        GLFW.glfwGetWindowSize(this.window, new int[1], height);
        return height[0];
    }
}
