// Stand-in for NeoForge's FMLCommonSetupEvent: queued work runs at once, on the posting thread.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    public void enqueueWork(final Runnable work) {
        work.run();
    }
}
