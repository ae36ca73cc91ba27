// Stand-in for Minecraft's GuiGraphics: keeps the text drawn, so the host can print what a screen shows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> drawnText = new ArrayList<>();

    public void drawCenteredString(final Font font, final Component text, final int x, final int y, final int color) {
        this.drawnText.add(text.getString());
    }

    public void drawString(final Font font, final Component text, final int x, final int y, final int color) {
        this.drawnText.add(text.getString());
    }

    public void drawString(final Font font, final String text, final int x, final int y, final int color, final boolean dropShadow) {
        this.drawnText.add(text);
    }
}
