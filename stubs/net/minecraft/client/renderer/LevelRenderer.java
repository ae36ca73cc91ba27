// Stand-in for Minecraft's LevelRenderer: keeps each line box and colour it is given, for the host to read.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class LevelRenderer {
    public static final List<LineBox> LINE_BOXES = new ArrayList<>();

    private LevelRenderer() {}

    public static void renderLineBox(final PoseStack poseStack, final VertexConsumer consumer, final double minX, final double minY, final double minZ,
                                     final double maxX, final double maxY, final double maxZ, final float red, final float green, final float blue, final float alpha) {
        // Records the box instead of drawing it; Minecraft writes its edges to the consumer.
        LINE_BOXES.add(new LineBox(new AABB(minX, minY, minZ, maxX, maxY, maxZ), red, green, blue, alpha));
    }

    public record LineBox(AABB box, float red, float green, float blue, float alpha) {
    }
}
