// Stand-in for NeoForge's RenderLevelStageEvent: a stage of the world render with its pose stack and camera.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final Camera camera;

    public RenderLevelStageEvent(final Stage stage, final PoseStack poseStack, final Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.camera = camera;
    }

    public Stage getStage() {
        return this.stage;
    }

    public PoseStack getPoseStack() {
        return this.poseStack;
    }

    public Camera getCamera() {
        return this.camera;
    }

    /**
     * Only one render stage exists here, while NeoForge defines many stages of the world render.
     */
    public enum Stage {
        AFTER_TRANSLUCENT_BLOCKS
    }
}
