// Stand-in for Minecraft's MultiBufferSource: hands out a consumer per render type; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final VertexConsumer consumer = new VertexConsumer() {};

        @Override
        public VertexConsumer getBuffer(final RenderType renderType) {
            return this.consumer;
        }

        public void endBatch(final RenderType renderType) {
        }
    }
}
