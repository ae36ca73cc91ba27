// Stand-in for Minecraft's Font: text is kept as text, not measured or drawn.
package net.minecraft.client.gui;

public class Font {
}
