// Stand-in for Minecraft's Minecraft: the client's level, player, crosshair target, screen and window.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private Window window;
    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    public @Nullable HitResult hitResult;
    public @Nullable Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Null only clears the screen here; Minecraft calls removed() on the old screen and shows the
     * title screen when no level is loaded.
     */
    public void setScreen(final @Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, this.getWindow().getGuiScaledWidth(), this.getWindow().getGuiScaledHeight());
        }
    }

    public synchronized Window getWindow() {
        if (this.window == null) {
            this.window = new Window(854, 480);
        }
        return this.window;
    }

    public RenderBuffers renderBuffers() {
        return this.renderBuffers;
    }
}
