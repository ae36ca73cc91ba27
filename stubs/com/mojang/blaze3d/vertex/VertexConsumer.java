// Stand-in for Minecraft's VertexConsumer: no vertices are kept.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
