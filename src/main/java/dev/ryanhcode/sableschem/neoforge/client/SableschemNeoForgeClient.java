/*
 * Hooks the placement preview into the client on the NeoForge game bus, not on the mod bus it is
 * handed: every client tick ends with a preview tick, which also updates the placement controls.
 * Level rendering then draws the preview with the event's pose stack and camera position.
 */
package dev.ryanhcode.sableschem.neoforge.client;

import dev.ryanhcode.sableschem.client.SchematicPlacementPreview;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client start: ticks the placement preview (and with it the placement controls) and draws it after
 * the translucent blocks.
 */
@Mod(value = "sableschem", dist = Dist.CLIENT)
public final class SableschemNeoForgeClient {

    public SableschemNeoForgeClient(final IEventBus modBus) {
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> SchematicPlacementPreview.clientTick());
        NeoForge.EVENT_BUS.addListener(RenderLevelStageEvent.class, event -> {
            // The render event fires once for each stage of a frame, so the check keeps the
            // preview to a single draw, after the translucent blocks.
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
                SchematicPlacementPreview.render(event.getPoseStack(), event.getCamera().getPosition());
            }
        });
    }
}
